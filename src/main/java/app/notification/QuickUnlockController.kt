/*
 * Exposes QuickUnlockManager's auto-unlock settings and lifecycle as RxJava Single and Completable
 * calls, most of them keyed by a device id. Per-device methods first resolve the device's key
 * through DeviceRepository.getIglooKey, then use its lockName. Most of them act only on an
 * EKeyInfo.V5LockKey and fail with WrapperException.OperationNotSupported for any other key.
 * Activation starts a distance-from-home subscription held in distanceDisposable, which a one-shot
 * timer in timerDisposable later replaces. Deactivation and stopping every lock dispose both.
 */
package app.notification

import android.content.Context
import android.location.Location
import co.torvoto.core.error.WrapperException
import co.bratezo.ble.quickunlock.QuickUnlockManager
import co.bratezo.ble.quickunlock.QuickUnlockNotification
import co.bratezo.wrapper_plugin.protobuf.Proto
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.location.RemoteLogger
import logging.ErrorLogger
import repository.DeviceRepository
import api.user.EKeyInfo

/**
 * Handles auto-unlock functions with QuickUnlockManager
 *
 */
class QuickUnlockController(
    private val context: Context,
    private val dbHelper: DeviceRepository,
    notification: QuickUnlockNotification
) {
    /**
     * Current subscription to QuickUnlockManager.observeDistanceFromHome; it is replaced, never
     * added to, each time observation restarts, and disposeSubscription disposes it.
     */
    private var distanceDisposable: Disposable? = null
    /**
     * One-shot timer that resubscribes to distance updates; it is read and written under the
     * controller's monitor together with distanceDisposable.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Runs once per instance, before any method can be called, so the notification is registered
     * and remote logging is enabled from construction on.
     */
    init {
        QuickUnlockManager.setServiceNotification(context, notification)
        RemoteLogger.setEnabled(true)
    }

    /**
     * Each pair from getLocksWithAutoUnlockActivated becomes a proto, first as lock name and
     * second as server-side name; the !! makes a null list fail the Single with a
     * NullPointerException.
     */
    fun observeAutoUnlockLocks(): Single<List<Proto.AutoUnlockLock>> {
        return Single.fromCallable {
            QuickUnlockManager.getLocksWithAutoUnlockActivated(context)!!
                .map { Proto.AutoUnlockLock.newBuilder().setLockName(it.first).setLockNameInServer(it.second).build() }
        }
    }

    /**
     * A non-V5 key throws inside the flatMap lambda; RxJava catches this and delivers it as the
     * error of the returned Single, as in the other per-device methods.
     */
    fun getHomeLocation(deviceId: String): Single<Proto.AutoUnlockHomeLocation> {
        return dbHelper.getIglooKey(deviceId)
            .flatMap { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> Single.fromCallable {
                        val location = QuickUnlockManager.getHomeLocation(context, key.lockName)
                        val builder = Proto.AutoUnlockHomeLocation.newBuilder()
                        // When no home location is stored, latitude and longitude stay unset and a
                        // default message is emitted instead of an error.
                        location?.let {
                            builder.setLatitude(it.first)
                            builder.setLongitude(it.second)
                        }
                        builder.build()
                    }
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    fun getRadiusFromHome(deviceId: String): Single<Double> {
        return dbHelper.getIglooKey(deviceId)
            .flatMap { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> Single.fromCallable {
                        // Falls back to a radius of 100.0 when none is stored for the lock.
                        QuickUnlockManager.getRadiusFromHome(context, key.lockName) ?: 100.0
                    }
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    /**
     * Uses only lockName, so unlike the other per-device methods it has no V5LockKey check.
     */
    fun getAutoUnlockLogs(deviceId: String): Single<List<String>> {
        return dbHelper.getIglooKey(deviceId)
            .flatMap { key ->
                return@flatMap Single.fromCallable {
                    // The marker entry is appended before the read, so it appears in the returned
                    // logs.
                    RemoteLogger.appendLog(
                        context,
                        key.lockName,
                        "Manual send auto-unlock logs"
                    )
                    val logs = RemoteLogger.getLog(context, key.lockName)
                    if (logs != null) {
                        val format = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.getDefault())
                        // Sorts newest first by the timestamp parsed from the start of each line;
                        // a line that does not start with this pattern makes parse throw, which
                        // fails the Single.
                        logs.sortedByDescending { format.parse(it) }
                    } else {
                        emptyList()
                    }
                }.doOnSuccess {
                    // Clears the stored log only after a successful read.
                    RemoteLogger.clearLog(context, key.lockName)
                    TODO("Send to crashlytics")
                }
            }
    }

    fun getScanningInterval(): Single<Int> {
        // Single.just reads the interval when this method is called, not when the Single is
        // subscribed.
        return Single.just(QuickUnlockManager.getScanningInterval(context))
    }

    fun setHomeLocation(deviceId: String, location: Proto.AutoUnlockHomeLocation): Completable {
        return dbHelper.getIglooKey(deviceId)
            .flatMapCompletable { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> {
                        // Built when the key emits, outside fromCallable, so the manager call is
                        // the only work deferred to subscription.
                        val autoUnlockLocation = Location("").apply {
                            latitude = location.latitude
                            longitude = location.longitude
                        }
                        Completable.fromCallable {
                            QuickUnlockManager.setHomeLocation(context, key.lockName, autoUnlockLocation)
                        }
                    }
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    fun setRadiusFromHome(deviceId: String, radius: Double): Completable {
        return dbHelper.getIglooKey(deviceId)
            .flatMapCompletable { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> Completable.fromCallable {
                        QuickUnlockManager.setRadiusFromHome(context, key.lockName, radius)
                    }
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    fun setScanningInterval(interval: Int?): Completable {
        return Completable.fromCallable {
            // A null interval is stored as 30.
            QuickUnlockManager.setScanningInterval(context, interval ?: 30)
        }
    }

    fun startQuickUnlock(deviceId: String): Completable {
        return dbHelper.getIglooKey(deviceId)
            .flatMapCompletable { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> {
                        Completable.fromCallable {
                            // Passes the V5LockKey's key material and remoteId to the manager;
                            // unlike activateQuickUnlock, this does not start distance
                            // observation.
                            QuickUnlockManager.start(
                                context,
                                key.lockName,
                                key.key,
                                key.remoteId
                            )
                        }
                    }
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    /**
     * Synchronized on the controller, so concurrent calls cannot interleave the
     * dispose-and-replace of both fields. Disposing the previous subscriptions first keeps at most
     * one distance stream and one timer alive. After initialDelaySeconds (30 by default), the
     * timer disposes the current distance subscription and subscribes again.
     */
    @Synchronized
    private fun startObservingDistance(lockName: String, initialDelaySeconds: Long = 30) {
        distanceDisposable?.dispose()
        distanceDisposable = QuickUnlockManager.observeDistanceFromHome(context, lockName)
            .subscribe({
                "Home distance: $it"
            }, {
                ErrorLogger.log(it, "Error when observing distance from home")
            })

        timerDisposable?.dispose()
        // Once the delay has passed, subscribe to the distance updates again
        timerDisposable = Observable.timer(initialDelaySeconds, TimeUnit.SECONDS)
            .subscribe { synchronized(this@QuickUnlockController) {
                // Covers the case where disposeSubscription or a newer start disposed or replaced
                // the timer before this callback got the lock: a null or disposed timer skips the
                // resubscribe.
                if (timerDisposable?.isDisposed != false) return@synchronized
                distanceDisposable?.dispose()
                distanceDisposable =
                    QuickUnlockManager.observeDistanceFromHome(context, lockName)
                        .subscribe({
                            "Home distance: $it"

                        }, {
                            ErrorLogger.log(it, "Error when observing distance from home")
                        })
            } }
    }

    /**
     * Stops every lock that currently has auto-unlock activated, then disposes both subscriptions,
     * but only if every stop returns without throwing.
     */
    fun stopAllQuickUnlock(): Completable {
        return Completable.fromCallable {
            QuickUnlockManager.getLocksWithAutoUnlockActivated(context)!!
                .forEach {
                    QuickUnlockManager.stop(context, it.first)
                }
        }
            .doOnComplete {
                disposeSubscription()
            }
    }

    /**
     * Shared by stopAllQuickUnlock and deactivateQuickUnlock; it is synchronized so it cannot race
     * with startObservingDistance or the timer callback.
     */
    @Synchronized
    private fun disposeSubscription() {
        timerDisposable?.dispose()
        distanceDisposable?.dispose()
    }

    fun activateQuickUnlock(deviceId: String): Completable {
        return dbHelper.getIglooKey(deviceId)
            .flatMapCompletable { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> {
                        // Distance observation starts only after the manager's activation
                        // completes, so a failed activation leaves the current subscriptions as
                        // they are. The device id, not remoteId, is the last argument here.
                        QuickUnlockManager.activateQuickUnlock(
                            context,
                            key.lockName,
                            key.key,
                            deviceId
                        ).doOnComplete {
                            startObservingDistance(key.lockName)
                        }
                    }
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    fun calibrateRssi(deviceId: String): Single<Int> {
        return dbHelper.getIglooKey(deviceId)
            .flatMap { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> QuickUnlockManager.calibrateRssi(
                        context,
                        key.lockName
                    )
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    fun deactivateQuickUnlock(deviceId: String): Completable {
        return dbHelper.getIglooKey(deviceId)
            .flatMapCompletable { key ->
                when (key) {
                    is EKeyInfo.V5LockKey -> {
                        Completable.fromCallable {
                            QuickUnlockManager.deactivateQuickUnlock(
                                context,
                                key.lockName
                            )
                        }.doOnComplete {
                            // Runs only if deactivation completes without error; a failure leaves
                            // distance observation running.
                            disposeSubscription()
                        }
                    }
                    else -> throw WrapperException.OperationNotSupported()
                }
            }
    }

    companion object
}
