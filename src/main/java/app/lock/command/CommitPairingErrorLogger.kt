package app.lock.command

import timber.log.Timber

internal object CommitPairingErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    /**
     * Side effect only: the error reaches Timber.e and is not rethrown.
     */
    fun logError(throwable: Throwable) {
        Timber.e(throwable, "Error: commitPairing()")
    }
}
