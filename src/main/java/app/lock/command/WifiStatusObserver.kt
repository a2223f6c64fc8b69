package app.lock.command

import co.bratezo.ble.lock.Notification
import io.reactivex.ObservableEmitter

/**
 * Pushes the Wi-Fi network status code from each notification into an Int emitter, but only while
 * the emitter is not disposed.
 */
class WifiStatusObserver(
    private val emitter: ObservableEmitter<Int>,
) : (Notification) -> Unit {
    fun onWifiStatus(notification: Notification) {
        if (!emitter.isDisposed) {
            // The notification must be a Wi-Fi status notification with a status, as
            // WifiStatusFilter checks. Another type throws ClassCastException, and a null status
            // throws NullPointerException.
            val wifiNetworkStatus = (notification as Notification.WifiStatus).wifiNetworkStatus
            emitter.onNext(wifiNetworkStatus!!)
        }
    }

    override operator fun invoke(notification: Notification) {
        onWifiStatus(notification)
    }
}
