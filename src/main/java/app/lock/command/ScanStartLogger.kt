package app.lock.command

/**
 * Seconds are fixed at construction, while the count arrives with each call.
 */
class ScanStartLogger(
    private val seconds: Int?,
) : (Int?) -> Unit {
    fun logScanStarted(count: Int?) {
        // Builds the message only; it is not logged.
        "Successfully started key card scanning for $seconds seconds, #$count count."
    }

    override operator fun invoke(count: Int?) {
        logScanStarted(count)
    }
}
