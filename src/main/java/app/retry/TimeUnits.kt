/*
 * Converts milliseconds to whole seconds, truncating toward zero.
 */
package app.retry

fun millisToSeconds(millis: Long) = millis / 1000
