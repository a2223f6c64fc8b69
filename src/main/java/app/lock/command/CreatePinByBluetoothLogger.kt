package app.lock.command

import ah.b_2

/**
 * Subscribe-time hook for createPinByBluetooth; absent start or end times print as "null" in the
 * message.
 */
internal class CreatePinByBluetoothLogger(
    private val bluetoothDeviceName: String,
    private val pin: String,
    private val pinType: String,
    private val startTimeInSeconds: Long?,
    private val endTimeInSeconds: Long?
) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        // The message is built but not logged.
        "Subscribe: createPinByBluetooth(" +
                "bluetoothDeviceName = $bluetoothDeviceName, " +
                "pin =  $pin, " +
                "pinType = $pinType, " +
                "startTimeInSeconds = $startTimeInSeconds, " +
                "endTimeInSeconds = $endTimeInSeconds" +
                ")"
    }
}
