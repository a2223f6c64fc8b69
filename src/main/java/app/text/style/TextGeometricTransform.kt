/*
 * Holds a horizontal scale factor and skew for text and compares by both values. Identity, with
 * scale 1 and skew 0, equals a transform built with the default arguments, and toString names both
 * fields.
 */
package app.text.style

class TextGeometricTransform(val scaleX: Float = 1.0f, val skewX: Float = 0.0f) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextGeometricTransform) return false

        if (scaleX != other.scaleX) return false
        if (skewX != other.skewX) return false

        return true
    }

    override fun hashCode(): Int {
        var result = scaleX.hashCode()
        result = 31 * result + skewX.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextGeometricTransform(scaleX=$scaleX, skewX=$skewX)"
    }

    companion object {
        val Identity = TextGeometricTransform(1f, 0f)
    }
}
