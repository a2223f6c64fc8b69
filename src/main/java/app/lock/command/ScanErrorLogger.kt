package app.lock.command

import timber.log.Timber

internal object ScanErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    /**
     * Only hands the error to Timber.e; nothing is rethrown.
     */
    fun logError(throwable: Throwable) {
        Timber.e(throwable, "Error: scan()")
    }
}
