package app.lock.command

/**
 * Function-valued error handler whose label always names addFingerprint().
 */
object FingerprintErrorLogger : (Throwable) -> Unit {
    fun logError(e: Throwable) {
        kn.a_2.b(e, "Error: addFingerprint()")
    }

    override operator fun invoke(e: Throwable) {
        logError(e)
    }
}
