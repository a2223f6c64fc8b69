package app.text.style

import f1.l_2
import f1.m_2

class TextIndent(val firstLine: l_2 = m_2.b(0), val restLine: l_2 = m_2.b(0)) {
    companion object {
        val Zero = TextIndent(m_2.b(0), m_2.b(0))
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
