package app.lock.command

object ResetPinsResultLogger : (String) -> Unit {
    /**
     * Receives the resetPins result, and the message puts it on its own line.
     */
    fun logResetPinsResult(s: String) {
        // Builds the message only; it is not logged.
        "Success: resetPins().\nResult: $s"
    }

    override operator fun invoke(s: String) {
        logResetPinsResult(s)
    }
}
