/*
 * Logs any error from the create-PIN-over-Bluetooth call through Timber, with the throwable
 * attached.
 */
package app.lock.command

import timber.log.Timber

internal object CreatePinByBluetoothErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: createPinByBluetooth()")
    }
}
