/*
 * Sends errors from the log-fetch call to Timber at error level.
 */
package app.lock.command

import timber.log.Timber

internal object GetLogsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: getLogs()")
    }
}
