package app.lock.command

/**
 * Logs any throwable at error level through Timber under the addFingerprint label; the error is
 * not rethrown.
 */
object FingerprintErrorLogger : (Throwable) -> Unit {
    fun logError(e: Throwable) {
        timber.log.Timber.e(e, "Error: addFingerprint()")
    }

    override operator fun invoke(e: Throwable) {
        logError(e)
    }
}
