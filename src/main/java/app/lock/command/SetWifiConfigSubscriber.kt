package app.lock.command

import ah.b_2

/**
 * All six constructor fields appear in the message, captured when the subscriber is built.
 */
class SetWifiConfigSubscriber(
    private val bluetoothDeviceName: String,
    private val ssid: String,
    private val networkPassword: String,
    private val mqttUrl: String,
    private val mqttPort: Int?,
    private val certUrl: String,
) : (b_2) -> Unit {
    fun logSetWifiConfigSubscribe(subscription: b_2) {
        // Builds the message only; it is not logged.
        "Subscribe: setWifiConfig(bluetoothDeviceName = $bluetoothDeviceName, ssid = $ssid, networkPassword = $networkPassword, mqttUrl = $mqttUrl, mqttPort = $mqttPort, certUrl = $certUrl)"
    }

    override operator fun invoke(subscription: b_2) {
        logSetWifiConfigSubscribe(subscription)
    }
}
