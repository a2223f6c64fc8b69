/*
 * Tests whether a throwable is a ConnectionException or is directly caused by one. Only one level
 * of cause is checked, so a more deeply nested one returns false.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception.ConnectionException

internal object ConnectionExceptionPredicate : Function1<Throwable, Boolean> {

    override fun invoke(throwable: Throwable): Boolean = isConnectionError(throwable)

    fun isConnectionError(throwable: Throwable): Boolean {
        return throwable is ConnectionException || throwable.cause is ConnectionException
    }
}
