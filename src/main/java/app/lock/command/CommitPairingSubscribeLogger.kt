/*
 * Subscribe callback that formats a commit-pairing message from the device name and time given at
 * construction; a null time appears as the text null.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class CommitPairingSubscribeLogger(
    private val bluetoothDeviceName: String,
    private val timeInSeconds: Long?,
) : (Disposable) -> Unit {

    override fun invoke(subscription: Disposable) = logSubscription(subscription)

    fun logSubscription(subscription: Disposable) {
        // Only builds the message; nothing is logged.
        "Subscribe: commitPairing(bluetoothDeviceName = $bluetoothDeviceName, timeInSeconds = $timeInSeconds)"
    }
}
