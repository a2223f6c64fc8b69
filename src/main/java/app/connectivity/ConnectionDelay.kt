package app.connectivity

import java.util.concurrent.ConcurrentHashMap

/**
 * Spaces connection attempts to one device: an attempt made while an earlier one to the same tag
 * is still open waits until [MIN_GAP_MILLIS] after it. A disconnect ([cancel]) lifts the wait.
 */
object ConnectionDelay {
    private const val MIN_GAP_MILLIS = 500L

    private val lastAttempt = ConcurrentHashMap<String, Long>()

    /** The wait before connecting to [tag]; records this attempt. */
    @JvmStatic
    fun delayMillis(tag: String): Long {
        val now = System.currentTimeMillis()
        val start = lastAttempt.merge(tag, now) { previous, _ -> maxOf(previous + MIN_GAP_MILLIS, now) }!!
        return (start - now).coerceAtLeast(0L)
    }

    @JvmStatic
    fun cancel(tag: String) {
        lastAttempt.remove(tag)
    }
}
