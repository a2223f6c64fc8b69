package app.lock.command

import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.Notification
import xg.p_2

class WifiConfigSetter(
    private val bluetoothDeviceName: String,
    private val ssid: String,
    private val networkPassword: String,
    private val mqttPort: Int?,
    private val certUrl: String,
    private val certPort: Int?,
) : (IglooLock) -> xg.r_2<out Int> {
    override operator fun invoke(lock: IglooLock): xg.r_2<out Int> {
        return xg.o_2.p { emitter ->
            emit(lock, emitter)
        }
    }

    private fun emit(lock: IglooLock, emitter: p_2<Int>) {
        // The notification listener is set up before setWifiConfig is sent, so it is already
        // waiting when replies arrive.
        val observer = lock.lockNotifications()
            .H { notification -> (notification as? Notification.WifiStatus)?.wifiNetworkStatus != null }
            .h0 { notification ->
                if (!emitter.isDisposed) {
                    val wifiNetworkStatus = (notification as Notification.WifiStatus).wifiNetworkStatus
                    // Only notifications with a non-null status get past the filter above, and the
                    // non-null assertion relies on that.
                    emitter.e(wifiNetworkStatus!!)
                }
            }

        val apiDisposable = lock.setWifiConfig(
            bluetoothDeviceName,
            ssid,
            networkPassword,
            mqttPort,
            certUrl,
            certPort,
        ).G(
            // Builds the message only; it is not logged.
            { "Successfully sent setWifiConfig command to bridge: ${lock.name}" },
            { e ->
                kn.a_2.a("Error: $e")
                // A failed send hands its error to the emitter. A successful send only builds a
                // text.
                emitter.c(e)
            },
        )

        // The notification listener and the command subscription are released together in this
        // block.
        emitter.d {
            observer.dispose()
            apiDisposable.dispose()
        }
    }
}
