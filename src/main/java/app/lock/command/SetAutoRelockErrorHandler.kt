/*
 * Logs auto-relock failures through Timber at error level, with the throwable.
 */
package app.lock.command

import timber.log.Timber

internal object SetAutoRelockErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: setAutoRelock()")
    }
}
