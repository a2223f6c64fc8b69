/*
 * Formats the arguments of an editPin subscription, including both PINs and the time window, into
 * a "Subscribe: editPin(...)" string when called with the subscription's Disposable.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class EditPinLogger(
    private val bluetoothDeviceName: String,
    private val currentPin: String,
    private val newPin: String,
    private val pinType: String?,
    private val startTimeInSeconds: Long?,
    private val endTimeInSeconds: Long?
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // A null pin type or time appears as the text "null", for example "pinType = null".
        StringBuilder("Subscribe: ")
            .append("editPin(")
            .append("bluetoothDeviceName = ").append(bluetoothDeviceName)
            .append(", currentPin = ").append(currentPin)
            .append(", newPin = ").append(newPin)
            .append(", pinType = ").append(pinType)
            .append(", startTimeInSeconds = ").append(startTimeInSeconds)
            .append(", endTimeInSeconds = ").append(endTimeInSeconds)
            .append(')')
    }
}
