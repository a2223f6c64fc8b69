package app.lock.command

import io.reactivex.disposables.Disposable

/**
 * Subscribe-time hook for resetPins that holds the Bluetooth device name; it formats a message and
 * does not touch the received Disposable.
 */
class ResetPinsSubscriber(
    private val bluetoothDeviceName: String,
) : (Disposable) -> Unit {
    fun logResetPinsSubscribe(subscription: Disposable) {
        // Builds the message only; it is not logged.
        "Subscribe: resetPins(bluetoothDeviceName = $bluetoothDeviceName)"
    }

    override operator fun invoke(subscription: Disposable) {
        logResetPinsSubscribe(subscription)
    }
}
