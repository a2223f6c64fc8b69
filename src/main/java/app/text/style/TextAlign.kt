package app.text.style

@kotlin.jvm.JvmInline
value class TextAlign internal constructor(internal val value: Int) {

    override fun toString(): String {
        return when (this) {
            Left -> "Left"
            Right -> "Right"
            Center -> "Center"
            Justify -> "Justify"
            Start -> "Start"
            End -> "End"
            else -> "Invalid"
        }
    }

    companion object {
        /**
         * Align the text on the left edge of the container.
         */
        val Left = TextAlign(1)

        /**
         * Align the text on the right edge of the container.
         */
        val Right = TextAlign(2)

        /**
         * Align the text in the center of the container.
         */
        val Center = TextAlign(3)

        /**
         * Stretch lines of text to fill the width of the container.
         */
        val Justify = TextAlign(4)

        /**
         * Align the text on the leading edge of the container.
         */
        val Start = TextAlign(5)

        /**
         * Align the text on the trailing edge of the container.
         */
        val End = TextAlign(6)
    }
}
