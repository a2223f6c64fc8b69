package app.text.style

@kotlin.jvm.JvmInline
value class TextDirection internal constructor(internal val value: Int) {

    override fun toString(): String {
        return when (this) {
            Companion.Ltr -> "Ltr"
            Companion.Rtl -> "Rtl"
            Content -> "Content"
            ContentOrLtr -> "ContentOrLtr"
            ContentOrRtl -> "ContentOrRtl"
            else -> "Invalid"
        }
    }

    companion object {
        /**
         * The text flows from left to right.
         */
        val Ltr = TextDirection(1)

        /**
         * The text flows from right to left.
         */
        val Rtl = TextDirection(2)

        /**
         * The direction is determined from the text content.
         */
        val Content = TextDirection(3)

        /**
         * The direction is determined from the text content, falling back to left to right.
         */
        val ContentOrLtr = TextDirection(4)

        /**
         * The direction is determined from the text content, falling back to right to left.
         */
        val ContentOrRtl = TextDirection(5)
    }
}
