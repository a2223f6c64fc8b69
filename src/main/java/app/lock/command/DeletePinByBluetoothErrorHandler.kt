/*
 * Reports failures of the delete-PIN-over-Bluetooth call to Timber at error level, with the
 * throwable attached.
 */
package app.lock.command

import timber.log.Timber

internal object DeletePinByBluetoothErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: deletePinByBluetooth()")
    }
}
