package app.lock.command

import timber.log.Timber

internal object UnlockErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        // The error goes to Timber.e only and is not rethrown.
        Timber.e(throwable, "Error: unlock()")
    }
}
