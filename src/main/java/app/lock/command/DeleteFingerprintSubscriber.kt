/*
 * Subscribe callback for fingerprint deletion that composes a text naming the device and uid; the
 * Disposable passed in is not touched.
 */
package app.lock.command

import io.reactivex.disposables.Disposable

internal class DeleteFingerprintSubscriber(
    private val bluetoothDeviceName: String,
    private val uid: Int
) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: deleteFingerprint(bluetoothDeviceName = $bluetoothDeviceName, uid = $uid)"
    }
}
