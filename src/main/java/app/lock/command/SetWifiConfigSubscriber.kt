package app.lock.command

import io.reactivex.disposables.Disposable

/**
 * Subscribe-time hook for setWifiConfig. Its six fields are used only to format a message with the
 * device name, SSID, network password, MQTT URL and port, and cert URL, and the received
 * Disposable is not touched.
 */
class SetWifiConfigSubscriber(
    private val bluetoothDeviceName: String,
    private val ssid: String,
    private val networkPassword: String,
    private val mqttUrl: String,
    private val mqttPort: Int?,
    private val certUrl: String,
) : (Disposable) -> Unit {
    fun logSetWifiConfigSubscribe(subscription: Disposable) {
        // Builds the message only; it is not logged.
        "Subscribe: setWifiConfig(bluetoothDeviceName = $bluetoothDeviceName, ssid = $ssid, networkPassword = $networkPassword, mqttUrl = $mqttUrl, mqttPort = $mqttPort, certUrl = $certUrl)"
    }

    override operator fun invoke(subscription: Disposable) {
        logSetWifiConfigSubscribe(subscription)
    }
}
