/*
 * Subscribe callback that formats a getLogs message with the Bluetooth device name supplied at
 * construction.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class GetLogsSubscribeLogger(
    private val bluetoothDeviceName: String,
) : (Disposable) -> Unit {

    override fun invoke(subscription: Disposable) = logSubscription(subscription)

    fun logSubscription(subscription: Disposable) {
        // Only builds the message; nothing is logged.
        "Subscribe: getLogs(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
