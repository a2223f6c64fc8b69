package app.lock.command

import io.reactivex.disposables.Disposable

/**
 * Subscribe-time hook for disconnect; the disposable argument is not used.
 */
internal class DisconnectSubscriber(private val bluetoothDeviceName: String) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: disconnect(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
