package app.lock.command

import ah.b_2

/**
 * Subscribe-time hook for deletePinByBluetooth; the disposable argument is not used.
 */
internal class DeletePinByBluetoothSubscriber(
    private val bluetoothDeviceName: String,
    private val currentPin: String
) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        // The message is built but not logged.
        "Subscribe: deletePinByBluetooth(" +
                "bluetoothDeviceName = $bluetoothDeviceName, " +
                "currentPin = $currentPin" +
                ")"
    }
}
