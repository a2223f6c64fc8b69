/*
 * Sends a Wi-Fi configuration to a lock and streams the Wi-Fi network status codes that the lock
 * reports back. For each subscriber, emit opens a listener on the lock's notifications, then
 * issues the setWifiConfig command, and ties both subscriptions to the emitter so that disposing
 * downstream stops both.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.Notification
import io.reactivex.ObservableEmitter

class WifiConfigSetter(
    private val bluetoothDeviceName: String,
    private val ssid: String,
    private val networkPassword: String,
    private val mqttPort: Int?,
    private val certUrl: String,
    private val certPort: Int?,
) : (IglooLock) -> io.reactivex.ObservableSource<out Int> {
    override operator fun invoke(lock: IglooLock): io.reactivex.ObservableSource<out Int> {
        // Each subscription runs emit again, which sends the command again and opens a new
        // listener.
        return io.reactivex.Observable.create { emitter ->
            emit(lock, emitter)
        }
    }

    private fun emit(lock: IglooLock, emitter: ObservableEmitter<Int>) {
        // The listener is attached before the command is sent, so status notifications that arrive
        // right after the command are already being watched.
        val observer = lock.lockNotifications()
            .filter { notification -> (notification as? Notification.WifiStatus)?.wifiNetworkStatus != null }
            .subscribe { notification ->
                if (!emitter.isDisposed) {
                    val wifiNetworkStatus = (notification as Notification.WifiStatus).wifiNetworkStatus
                    // The filter above has already checked the cast and non-null status, so
                    // neither the cast nor !! can fail here.
                    emitter.onNext(wifiNetworkStatus!!)
                }
            }

        // When the command succeeds, the stream stays open and does not complete; when it fails,
        // the error is logged at debug level and ends the stream.
        val apiDisposable = lock.setWifiConfig(
            bluetoothDeviceName,
            ssid,
            networkPassword,
            mqttPort,
            certUrl,
            certPort,
        ).subscribe(
            // Builds the message only; it is not logged.
            { "Successfully sent setWifiConfig command to bridge: ${lock.name}" },
            { e ->
                timber.log.Timber.d("Error: $e")
                emitter.onError(e)
            },
        )

        // The cancellable runs when the downstream disposes or the stream terminates, and it
        // releases both the notification listener and the command subscription.
        emitter.setCancellable {
            observer.dispose()
            apiDisposable.dispose()
        }
    }
}
