package app.lock.command

import ah.b_2

internal class GetLockStatusSubscribeLogger(
    private val bluetoothDeviceName: String,
) : (b_2) -> Unit {

    override fun invoke(subscription: b_2) = logSubscription(subscription)

    /**
     * The subscription is unused; only the device name enters the message.
     */
    fun logSubscription(subscription: b_2) {
        // Only builds the message; nothing is logged.
        "Subscribe: getLockStatus(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
