/*
 * Subscribe callback for the master-PIN update that composes a description from the device name
 * and PIN without using the Disposable.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class UpdateMasterPinSubscriber(private val bluetoothDeviceName: String, private val pin: String) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: updateMasterPin(bluetoothDeviceName = $bluetoothDeviceName, pin = $pin)"
    }
}
