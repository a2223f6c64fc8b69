package app.text.style

@kotlin.jvm.JvmInline
value class BaselineShift internal constructor(
    /**
     * The multiplier used to adjust the baseline.
     *
     * A positive value shifts the text to superscript and a negative value shifts the text to subscript.
     */
    val multiplier: Float
) {

    companion object {
        /**
         * The subscript baseline shift
         */
        val Subscript = BaselineShift(-0.5f)

        /**
         * The superscript baseline shift
         */
        val Superscript = BaselineShift(0.5f)

        /**
         * None baseline shift
         */
        val None = BaselineShift(0f)
    }
}
