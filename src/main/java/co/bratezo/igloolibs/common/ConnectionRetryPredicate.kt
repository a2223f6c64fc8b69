package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception
import io.reactivex.functions.Predicate
import timber.log.Timber

/**
 * Check if [Throwable] is, or is caused by, a bluetooth connection error, so the connection is retried
 */
internal object ConnectionRetryPredicate : Predicate<Throwable> {

    override fun test(t: Throwable): Boolean = isConnectionError(t)

    private fun isConnectionError(throwable: Throwable): Boolean {
        var retry = false

        // Only the throwable and its direct cause are checked, so a ConnectionException nested two
        // levels deep returns false.
        if (throwable is Exception.ConnectionException
                || throwable.cause is Exception.ConnectionException
                ) {
            retry = true
        }

        // The log line is written only when the result is true.
        if (retry) {
            Timber.i("Retrying bluetooth connection")
        }

        return retry
    }
}
