package app.lock.command

import co.bratezo.ble.lock.Notification

/**
 * Lets through only Wi-Fi status notifications with a non-null network status; any other
 * notification type yields false.
 */
object WifiStatusFilter : (Notification) -> Boolean {
    override operator fun invoke(it: Notification): Boolean {
        return (it as? Notification.WifiStatus)?.wifiNetworkStatus != null
    }
}
