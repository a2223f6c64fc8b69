package app.lock.command

/**
 * Logs any throwable at error level through Timber under the setWifiConfig label; the error is not
 * rethrown.
 */
object SetWifiConfigErrorLogger : (Throwable) -> Unit {
    fun logSetWifiConfigError(e: Throwable) {
        timber.log.Timber.e(e, "Error: setWifiConfig()")
    }

    override operator fun invoke(e: Throwable) {
        logSetWifiConfigError(e)
    }
}
