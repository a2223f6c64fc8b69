package app.lock.command

import timber.log.Timber

/**
 * Stateless; every error goes to Timber.e with one fixed message.
 */
internal object ResetPinsErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        Timber.e(throwable, "Error: resetPins()")
    }
}
