package app.lock.command

import kn.a_2

internal object ConnectionRetryPredicate : (Throwable) -> Boolean {

    override fun invoke(throwable: Throwable): Boolean {
        // Same test as ConnectionExceptionPredicate: the error or its direct cause is a
        // ConnectionException.
        val shouldRetry =
            throwable is co.bratezo.ble.error.Exception.ConnectionException ||
                throwable.cause is co.bratezo.ble.error.Exception.ConnectionException

        if (shouldRetry) {
            a_2.d("Retrying bluetooth connection")
        }

        return shouldRetry
    }
}
