/*
 * Holds the indent of a paragraph's first line and of its remaining lines as TextUnit values,
 * compared and hashed by both fields. toString names both.
 */
package app.text.style

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

class TextIndent(val firstLine: TextUnit = 0.sp, val restLine: TextUnit = 0.sp) {
    companion object {
        /**
         * Both indents are 0.sp, so this equals TextIndent() built with the default arguments.
         */
        val Zero = TextIndent(0.sp, 0.sp)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextIndent) return false

        if (firstLine != other.firstLine) return false
        if (restLine != other.restLine) return false

        return true
    }

    override fun hashCode(): Int {
        var result = firstLine.hashCode()
        result = 31 * result + restLine.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextIndent(firstLine=$firstLine, restLine=$restLine)"
    }
}
