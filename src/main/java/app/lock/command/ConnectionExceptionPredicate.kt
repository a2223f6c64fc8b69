/*
 * Is true when the throwable or its direct cause is the BLE ConnectionException; deeper causes are
 * not checked.
 */
package app.lock.command

internal object ConnectionExceptionPredicate : (Throwable) -> Boolean {

    override fun invoke(throwable: Throwable): Boolean {
        return throwable is co.bratezo.ble.error.Exception.ConnectionException ||
            throwable.cause is co.bratezo.ble.error.Exception.ConnectionException
    }
}
