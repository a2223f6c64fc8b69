package app.lock.command

import ah.b_2

/**
 * Subscribe-time hook for unpair; the disposable argument is not used.
 */
internal class UnpairSubscriber(private val bluetoothDeviceName: String) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        // The message is built but not logged.
        "Subscribe: unpair(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
