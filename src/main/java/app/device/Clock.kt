package app.device

object Clock {

    /**
     * These are wall-clock milliseconds since the Unix epoch, and they can jump if the device time
     * is changed.
     */
    fun getCurrentTimeMillis() = System.currentTimeMillis()
}
