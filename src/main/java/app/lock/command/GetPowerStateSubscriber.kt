package app.lock.command

import io.reactivex.disposables.Disposable

/**
 * Subscribe-time hook for getPowerState; the disposable argument is not used.
 */
internal class GetPowerStateSubscriber(private val bluetoothDeviceName: String) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        // The message is built but not logged.
        "Subscribe: getPowerState(bluetoothDeviceName = $bluetoothDeviceName)"
    }
}
