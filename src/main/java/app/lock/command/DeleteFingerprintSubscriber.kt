package app.lock.command

import ah.b_2

/**
 * Subscribe-time hook for deleteFingerprint; the disposable argument is not used.
 */
internal class DeleteFingerprintSubscriber(
    private val bluetoothDeviceName: String,
    private val uid: Int
) : (b_2) -> Unit {
    override fun invoke(disposable: b_2) {
        // The message is built but not logged.
        "Subscribe: deleteFingerprint(bluetoothDeviceName = $bluetoothDeviceName, uid = $uid)"
    }
}
