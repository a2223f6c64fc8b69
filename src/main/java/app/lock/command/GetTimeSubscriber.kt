package app.lock.command

import ah.b_2

/**
 * Subscribe-time hook for getTime; the disposable argument is not used.
 */
internal class GetTimeSubscriber(private val bluetoothDeviceName: String) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        // The message is built but not logged.
        "Subscribe: getTime(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
