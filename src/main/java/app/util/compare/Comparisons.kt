/*
 * Compares nullable values; null sorts first, and identical references give 0.
 */
package app.util.compare

@Suppress("UNCHECKED_CAST")
public inline fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int {
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return (a as Comparable<Any>).compareTo(b)
}
