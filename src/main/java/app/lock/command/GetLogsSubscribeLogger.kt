package app.lock.command

import ah.b_2

internal class GetLogsSubscribeLogger(
    private val bluetoothDeviceName: String,
) : (b_2) -> Unit {

    override fun invoke(subscription: b_2) = logSubscription(subscription)

    /**
     * The subscription is unused; the message carries only the device name.
     */
    fun logSubscription(subscription: b_2) {
        // Only builds the message; nothing is logged.
        "Subscribe: getLogs(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
