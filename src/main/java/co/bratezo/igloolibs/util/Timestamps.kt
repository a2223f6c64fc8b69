package co.bratezo.igloolibs.util

/**
 * A phone time in milliseconds as the lock keeps time: whole seconds since 1970 (UTC); the lock
 * applies its own time zone. Integer division drops the milliseconds.
 */
fun encodeTimestamp(millis: Long): Long = millis / 1000
