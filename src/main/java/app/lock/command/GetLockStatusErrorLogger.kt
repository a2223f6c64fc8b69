package app.lock.command

import timber.log.Timber

/**
 * Passes the error to Timber.e; it neither rethrows nor maps it.
 */
internal object GetLockStatusErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        Timber.e(throwable, "Error: getLockStatus()")
    }
}
