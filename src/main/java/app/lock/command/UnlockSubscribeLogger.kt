package app.lock.command

import ah.b_2

internal class UnlockSubscribeLogger(
    private val bluetoothDeviceName: String,
) : (b_2) -> Unit {

    override fun invoke(subscription: b_2) = logSubscription(subscription)

    /**
     * The subscription goes unused; only bluetoothDeviceName appears in the message.
     */
    fun logSubscription(subscription: b_2) {
        // Only builds the message; nothing is logged.
        "Subscribe: unlock(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
