/*
 * Applies the same test as the connection-exception predicate, a ConnectionException itself or as
 * the direct cause, and also logs a Timber warning whenever it answers true.
 */
package app.lock.command

import timber.log.Timber

internal object ConnectionRetryPredicate : (Throwable) -> Boolean {

    override fun invoke(throwable: Throwable): Boolean {
        val shouldRetry =
            throwable is co.bratezo.ble.error.Exception.ConnectionException ||
                throwable.cause is co.bratezo.ble.error.Exception.ConnectionException

        if (shouldRetry) {
            Timber.w("Retrying bluetooth connection")
        }

        return shouldRetry
    }
}
