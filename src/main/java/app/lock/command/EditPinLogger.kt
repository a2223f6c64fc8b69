package app.lock.command

import ah.b_2

internal class EditPinLogger(
    private val bluetoothDeviceName: String,
    private val currentPin: String,
    private val newPin: String,
    private val pinType: String?,
    private val startTimeInSeconds: Long?,
    private val endTimeInSeconds: Long?
) : (b_2) -> Unit {
    /**
     * Describes an editPin call with both PINs in plain text. A null pinType or time is written as
     * "null", and the handle is unused.
     */
    override fun invoke(disposable: b_2) {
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
