/*
 * Android bound service through which clients scan for BLE locks, connect to them and hold
 * persistent connections, with the work handed to a LockConnectionManager built in onCreate. A
 * client binds, gets the service from LockBinder and calls its methods. The lateinit managers
 * exist only after onCreate has run. A foreground notification is started by connectLock and
 * stopped once no persistent connection is left. ScanManager shares one published scan stream
 * among lock searches and stops it after a grace period once a search ends.
 */
package co.bratezo.igloolibs.bluetooth

import android.app.Service
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.ble.lock.LockConnection as BleConnection
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Cancellable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.observables.ConnectableObservable
import timber.log.Timber
import java.util.concurrent.TimeUnit

class LockService : Service() {

    /**
     * Started by connectLock and stopped by disconnectLock when the last persistent connection is
     * gone.
     */
    private val foregroundHelper = ForegroundHelper(this, "LOCK_SERVICE_ID", "Lock Service", 3, 1133)
    private val binder = LockBinder()

    private var connection: BleConnection? = null

    lateinit var lockConnectionManager: LockConnectionManager
    lateinit var scanManager: ScanManager

    override fun onBind(intent: Intent?): IBinder {
        return getBinder(intent)
    }

    /**
     * The intent is ignored, so every bind receives the same LockBinder instance.
     */
    fun getBinder(intent: Intent?): LockBinder {
        return binder
    }

    override fun onCreate() {
        Timber.d("onCreate")
        super.onCreate()

        //ScanManager should be created with shared
        lockConnectionManager = LockConnectionManager(this)
        val scanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        // publish() makes the stream connectable: no scan runs until ScanManager calls connect(),
        // and every subscriber shares that one scan.
        val scanner = lockConnectionManager.getScanner(scanSettings).publish()
        scanManager = ScanManager(scanner)
    }

    override fun onDestroy() {
        Timber.d("onDestroy")
        connection?.disconnect()
        lockConnectionManager.close()
        super.onDestroy()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // The service stops itself only if no connection is active, so it outlives its last client
        // while a lock is still connected.
        if (isIdle) {
            stopSelf()
        }
        return super.onUnbind(intent)
    }

    private val isIdle: Boolean
        get() = !lockConnectionManager.hasActiveConnections()

    fun configure(dbName: String, serverEndpoint: String, appVersion: String) {
    }

    fun connectLock(key: MergedKey.V5) {
        foregroundHelper.start()
        lockConnectionManager.startPersistentConnection(key.lockName, key)
    }

    fun disconnectLock(key: MergedKey.V5) {
        lockConnectionManager.stopPersistentConnection(key.lockName)
        // With two locks connected, disconnecting one leaves a count of one and the notification
        // stays; disconnecting the second brings it to zero.
        if (lockConnectionManager.getPersistentConnections().size == 0) {
            foregroundHelper.stop()
        }
    }

    fun disconnectAll() {
        lockConnectionManager.stopAllPersistentConnections()
        lockConnectionManager.disconnectAll()
    }

    /**
     * Returns the manager's scanner directly, not the shared published stream held by scanManager.
     */
    fun scan(scanSettings: ScanSettings): Observable<MergedLock> {
        return lockConnectionManager.getScanner(scanSettings)
    }

    fun connect(bluetoothDeviceName: String): Single<MergedLock> {
        return lockConnectionManager.connect(this, bluetoothDeviceName)
    }

    fun connectWithKey(bluetoothDeviceName: String, key: MergedKey): Single<MergedLock> {
        return lockConnectionManager.connect(this, bluetoothDeviceName, key)
    }

    fun connectWithLock(lock: MergedLock, key: MergedKey): Single<MergedLock> {
        return lockConnectionManager.connectToLock(this, lock, key)
    }

    /** Connects to the lock with the given key, as [connectWithKey]. */
    fun getLock(lockId: String, currentKey: MergedKey): Single<MergedLock> {
        return connectWithKey(lockId, currentKey)
    }

    /** Connection changes of the locks this service holds. */
    fun getLockEvents(): LockConnectionManager.LockEvents {
        return lockConnectionManager.lockEvents
    }

    /** Drops any connection held to the lock, so that another client (DFU) can take it. */
    fun prepareLock(bluetoothDeviceName: String): Completable {
        // Nothing is disconnected until the Completable is subscribed; the disconnect then runs on
        // the main thread.
        return Completable.fromAction(Action { lockConnectionManager.disconnect(bluetoothDeviceName) })
                .subscribeOn(AndroidSchedulers.mainThread())
    }

    fun getScanner(): ScanManager {
        return scanManager
    }

    /** Ends every connection and stops the service. */
    fun stop() {
        disconnectAll()
        stopSelf()
    }

    /**
     * delay shifts only the completion signal: the disconnect runs on the main thread at
     * subscription, and the subscriber is told two seconds later.
     */
    fun disconnectDelayed(bluetoothDeviceName: String): Completable {
        return Completable.fromAction(Action { lockConnectionManager.disconnect(bluetoothDeviceName) })
                .subscribeOn(AndroidSchedulers.mainThread())
                .delay(2, TimeUnit.SECONDS)
    }

    inner class LockBinder : Binder() {

        fun getService(): LockService = this@LockService
    }

    class ScanManager(private val scanner: ConnectableObservable<MergedLock>) {

        private var scanSubscription: Disposable? = null
        private var stopTimerSubscription: Disposable? = null
        /**
         * Succeeds with the first scanned lock whose name equals bluetoothDeviceName. It has no
         * timeout of its own, so it waits until a match arrives or the caller disposes it. On
         * success the emitter also runs its Cancellable, so the stop timer starts in both cases.
         */
        fun scanForLock(bluetoothDeviceName: String): Single<MergedLock> = Single.create(SingleOnSubscribe<MergedLock> { emitter ->

            // Connect the shared scanner unless it is already running and cancel any pending stop
            val startScanSubscription = Completable.fromAction({
                // A null subscription means the scanner was never connected. A disposed one means
                // the stop timer has ended the scan. Either way the scan is connected again; a
                // live subscription is reused.
                if (scanSubscription != null) {
                    if (scanSubscription?.isDisposed!!) {
                        scanSubscription = scanner.connect()
                    }
                } else {
                    scanSubscription = scanner.connect()
                }

                // A new search cancels a stop that is still pending from an earlier search, so the
                // running scan is not cut off.
                stopTimerSubscription?.dispose()
            })
                    .andThen(scanner.filter(Predicate<MergedLock> { it.name() == bluetoothDeviceName }))
                    .subscribe(Consumer<MergedLock> {
                        // The caller may already have disposed the Single, so nothing is emitted
                        // then.
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(it)
                        }
                    }, Consumer<Throwable> {
                        if (!emitter.isDisposed) {
                            emitter.onError(it)
                        }
                    })

            // When the caller stops waiting, keep the scanner running a while before stopping it
            emitter.setCancellable(Cancellable {
                startScanSubscription.dispose()

                stopTimerSubscription?.dispose()
                // Every finished or cancelled search restarts the 60-second countdown, so the scan
                // stops only after 60 seconds in which no new search began.
                stopTimerSubscription = Completable.timer(DEFAULT_SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .subscribe(Action {
                            scanSubscription?.dispose()
                            Timber.d("Scan stopped after :$DEFAULT_SCAN_TIMEOUT_SECONDS seconds")
                        }, StopTimerErrorLogger)
            })
        })

        private object StopTimerErrorLogger : Consumer<Throwable> {
            override fun accept(e: Throwable) {
                Timber.d("Failed to start timer to stopping scan")
            }
        }
    }

    companion object {

        private const val DEFAULT_SCAN_TIMEOUT_SECONDS = 60L
    }
}
