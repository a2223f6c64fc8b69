/*
 * Subscribe callback that formats an unlock message naming the Bluetooth device supplied at
 * construction; nothing is read from the Disposable.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class UnlockSubscribeLogger(
    private val bluetoothDeviceName: String,
) : (Disposable) -> Unit {

    override fun invoke(subscription: Disposable) = logSubscription(subscription)

    fun logSubscription(subscription: Disposable) {
        // Only builds the message; nothing is logged.
        "Subscribe: unlock(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
