package app.lock.command

import co.bratezo.ble.lock.Notification
import xg.p_2

class WifiStatusObserver(
    private val emitter: p_2<Int>,
) : (Notification) -> Unit {
    /**
     * Relies on WifiStatusFilter upstream, because the cast and non-null assertion throw for
     * anything else.
     */
    fun onWifiStatus(notification: Notification) {
        if (!emitter.isDisposed) {
            val wifiNetworkStatus = (notification as Notification.WifiStatus).wifiNetworkStatus
            emitter.e(wifiNetworkStatus!!)
        }
    }

    override operator fun invoke(notification: Notification) {
        onWifiStatus(notification)
    }
}
