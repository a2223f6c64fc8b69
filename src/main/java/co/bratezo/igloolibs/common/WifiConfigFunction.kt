/*
 * Builds an Observable for one accessory that sends the wifi settings given at construction and
 * emits each wifi network status the accessory reports. On subscription it first listens to lock
 * notifications, then sends the config command, then ties both subscriptions to the emitter's
 * cancellation. It never completes on its own; it ends only on a command error or when the
 * subscriber disposes.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.Notification
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import timber.log.Timber
import java.util.Random
import kotlin.math.abs

/**
 * Sends the wifi configuration to the bridge and emits the wifi network statuses it reports back.
 */
internal class WifiConfigFunction(
    private val wifiSsid: String?,
    private val wifiPassword: String?,
    private val wifiSecurity: String?,
    private val wifiChannel: Int?,
    private val wifiCountry: String?
) : Function<IglooLock, Observable<Int>> {

    override fun apply(accessory: IglooLock): Observable<Int> = observeWifiConfig(accessory)

    fun observeWifiConfig(accessory: IglooLock): Observable<Int> {
        // The block runs once per subscriber, so each subscription sends its own command and draws
        // its own random value.
        return Observable.create<Int> {

            // This listener subscribes before the command is sent, so statuses reported in reply
            // to that command can reach the emitter.
            val wifiDisposable: Disposable =
                accessory.lockNotifications()
                    .filter { notification -> notification is Notification.WifiStatus && notification.wifiNetworkStatus != null }
                    .subscribe { notification ->

                        if (!it.isDisposed) {
                            // The cast and !! hold here because the filter above passes only
                            // WifiStatus notifications with a non-null status.
                            val wifiNetworkStatus = (notification as Notification.WifiStatus).wifiNetworkStatus!!
                            it.onNext(wifiNetworkStatus)
                        }
                    }

            // A fresh random value is drawn and its sign removed with abs (for example, -42
            // becomes 42), then it is passed as setWifiConfig's last argument.
            val random = abs(Random().nextInt())

            val notificationDisposable: Disposable =
                accessory.setWifiConfig(
                    wifiSsid,
                    wifiPassword,
                    wifiSecurity,
                    wifiChannel,
                    wifiCountry,
                    random
                )
                    .subscribe(
                        {
                            // Success calls nothing on the emitter; only a command failure is
                            // handed on, through `it.tryOnError`.
                            Timber.d("Successfully sent setWifiConfig command to bridge: ${accessory.name}")
                        },
                        { throwable ->
                            it.tryOnError(throwable)
                        }
                    )

            // Disposing the returned Observable disposes both the notification listener and the
            // command subscription, so neither outlives the subscriber.
            it.setCancellable {
                wifiDisposable.dispose()
                notificationDisposable.dispose()
            }
        }
    }
}
