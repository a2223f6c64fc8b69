package app.lock.command

import io.reactivex.disposables.Disposable

/**
 * Subscribe-time hook for getTime; the disposable argument is not used.
 */
internal class GetTimeSubscriber(private val bluetoothDeviceName: String) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: getTime(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
