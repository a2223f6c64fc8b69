/*
 * Subscribe callback for deleting a PIN over Bluetooth; on each subscription it composes a
 * description from the device name and current PIN, ignoring the Disposable.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class DeletePinByBluetoothSubscriber(
    private val bluetoothDeviceName: String,
    private val currentPin: String
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: deletePinByBluetooth(" +
                "bluetoothDeviceName = $bluetoothDeviceName, " +
                "currentPin = $currentPin" +
                ")"
    }
}
