package app.lock.command

import ah.b_2

class ResetPinsSubscriber(
    private val bluetoothDeviceName: String,
) : (b_2) -> Unit {
    /**
     * Called on subscribe to resetPins, with the device name fixed at construction.
     */
    fun logResetPinsSubscribe(subscription: b_2) {
        // Builds the message only; it is not logged.
        "Subscribe: resetPins(bluetoothDeviceName = $bluetoothDeviceName)"
    }

    override operator fun invoke(subscription: b_2) {
        logResetPinsSubscribe(subscription)
    }
}
