package app.lock.command

import ah.b_2

internal class ScanForLockSubscribeLogger(
    private val bluetoothDeviceName: String,
) : (b_2) -> Unit {

    override fun invoke(subscription: b_2) = logSubscription(subscription)

    /**
     * Ignores the subscription; bluetoothDeviceName is the only value in the message.
     */
    fun logSubscription(subscription: b_2) {
        // Only builds the message; nothing is logged.
        "Subscribe: scanForLock(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
