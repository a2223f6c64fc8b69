/*
 * Logs errors from the lock time query through Timber at error level.
 */
package app.lock.command

import timber.log.Timber

internal object GetTimeErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: getTime()")
    }
}
