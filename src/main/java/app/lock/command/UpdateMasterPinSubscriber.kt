package app.lock.command

import ah.b_2

/**
 * Subscribe-time hook for updateMasterPin; the disposable argument is not used.
 */
internal class UpdateMasterPinSubscriber(private val bluetoothDeviceName: String, private val pin: String) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        // The message is built but not logged.
        "Subscribe: updateMasterPin(bluetoothDeviceName = $bluetoothDeviceName, pin = $pin)"
    }
}
