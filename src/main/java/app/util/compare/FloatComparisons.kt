/*
 * Folds the varargs with Math.max or Math.min; any NaN makes the result NaN.
 */
package app.util.compare

public fun maxOf(a: Float, vararg other: Float): Float {
    var max = a
    for (e in other)
        max = Math.max(max, e)
    return max
}
public fun minOf(a: Float, vararg other: Float): Float {
    var min = a
    for (e in other)
        min = Math.min(min, e)
    return min
}
