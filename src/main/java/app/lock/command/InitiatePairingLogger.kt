package app.lock.command

import ah.b_2
import app.lock.status.DaylightSavings

internal class InitiatePairingLogger(
    private val bluetoothDeviceName: String,
    private val daylightSavingsRange: List<DaylightSavings>,
    private val defaultOffset: Int?
) : (b_2) -> Unit {
    /**
     * Describes an initiatePairing call from the captured arguments, ignoring the handle. A null
     * defaultOffset is written as "null".
     */
    override fun invoke(disposable: b_2) {
        StringBuilder("Subscribe: ")
            .append("initiatePairing(")
            .append("bluetoothDeviceName = ").append(bluetoothDeviceName)
            .append(", daylightSavingsRange: ").append(daylightSavingsRange.joinToString())
            .append(", defaultOffset = ").append(defaultOffset)
            .append(')')
    }
}
