package app.lock.command

import ah.b_2

internal class CommitPairingSubscribeLogger(
    private val bluetoothDeviceName: String,
    private val timeInSeconds: Long?,
) : (b_2) -> Unit {

    override fun invoke(subscription: b_2) = logSubscription(subscription)

    /**
     * A null timeInSeconds shows as null here, not CommitPairingAction's fallback time.
     */
    fun logSubscription(subscription: b_2) {
        // Only builds the message; nothing is logged.
        "Subscribe: commitPairing(bluetoothDeviceName = $bluetoothDeviceName, timeInSeconds = $timeInSeconds)"
    }
}
