/*
 * Subscribe callback that formats a getLockStatus message naming the Bluetooth device given at
 * construction; the Disposable is not inspected.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class GetLockStatusSubscribeLogger(
    private val bluetoothDeviceName: String,
) : (Disposable) -> Unit {

    override fun invoke(subscription: Disposable) = logSubscription(subscription)

    fun logSubscription(subscription: Disposable) {
        // Only builds the message; nothing is logged.
        "Subscribe: getLockStatus(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
