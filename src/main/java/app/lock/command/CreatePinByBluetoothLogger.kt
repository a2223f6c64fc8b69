/*
 * Acts as a subscribe callback that receives a Disposable and composes a description of the
 * create-PIN request from the five values fixed at construction.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class CreatePinByBluetoothLogger(
    private val bluetoothDeviceName: String,
    private val pin: String,
    private val pinType: String,
    private val startTimeInSeconds: Long?,
    private val endTimeInSeconds: Long?
) : (Disposable) -> Unit {
    /**
     * The disposable argument is not used, and a null start or end time appears as the text null
     * in the composed string.
     */
    override fun invoke(disposable: Disposable) {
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
