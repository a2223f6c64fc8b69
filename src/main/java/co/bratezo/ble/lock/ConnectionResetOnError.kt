/*
 * Error handler that clears the lock's pairingConnection whenever invoked, whatever the throwable.
 */
package co.bratezo.ble.lock

internal class ConnectionResetOnError(private val lock: IglooLock) :
    (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        lock.pairingConnection = null
    }
}
