/*
 * Formats the arguments of an initiatePairing subscription into a "Subscribe:
 * initiatePairing(...)" string when called with the subscription's Disposable.
 */
package app.lock.command

import io.reactivex.disposables.Disposable
import app.lock.status.DaylightSavings

internal class InitiatePairingLogger(
    private val bluetoothDeviceName: String,
    private val daylightSavingsRange: List<DaylightSavings>,
    private val defaultOffset: Int?
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // The daylight savings list is joined with ", " using each entry's toString, so an empty
        // list yields an empty segment.
        StringBuilder("Subscribe: ")
            .append("initiatePairing(")
            .append("bluetoothDeviceName = ").append(bluetoothDeviceName)
            .append(", daylightSavingsRange: ").append(daylightSavingsRange.joinToString())
            .append(", defaultOffset = ").append(defaultOffset)
            .append(')')
    }
}
