package app.device

object Clock {

    /**
     * These are wall-clock milliseconds since the Unix epoch, and they can jump if the device time
     * is changed.
     */
    fun getCurrentTimeMillis() = System.currentTimeMillis()

    private var lastUniqueMillis = 0L

    /**
     * The current time in milliseconds, moved past the last value this handed out, so log records made in the
     * same millisecond keep their own ts and id.
     */
    @Synchronized
    fun nextUniqueMillis(): Long {
        val now = getCurrentTimeMillis()
        lastUniqueMillis = if (now > lastUniqueMillis) now else lastUniqueMillis + 1
        return lastUniqueMillis
    }
}
