package co.bratezo.ble.quickunlock

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.lifecycle.MutableLiveData
import app.location.QuickUnlockPreferences
import app.location.RemoteLogger
import co.bratezo.ble.error.Exception.BluetoothException
import co.bratezo.ble.error.Exception.InvalidKeyException
import co.bratezo.ble.lock.BleManager
import co.bratezo.ble.lock.IglooLock
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Quick unlock in the background, started and bound by QuickUnlockManager.start with the lock's
 * name and key, the home location, the RSSI threshold, the home radius in meters and the seconds
 * between scans. It watches the home geofence, which reports exits: leaving home arms it, and from
 * then on it scans for the lock every DELAY_SCAN seconds; once the lock shows up with an RSSI at or
 * above the threshold, it connects with the key and unlocks it, and waits for the next exit. Each
 * state goes out on stateLiveData and as the foreground notification stored for it.
 */
@SuppressLint("CheckResult", "MissingPermission")
class QuickUnlockService : Service() {

    inner class LocalBinder : Binder() {
        fun getService(): QuickUnlockService = this@QuickUnlockService
    }

    private val binder = LocalBinder()

    private var lockName: String? = null
    private var lockKey: String? = null
    private var rssiThreshold = -100
    private var scanDelay = 10

    private var geofencing: GeofencingDataSource? = null
    private var geofenceDisposable: Disposable? = null
    private var scanDisposable: Disposable? = null
    private var unlockDisposable: Disposable? = null
    private var keepGeofencing = true
    private var welcomed = false

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForegroundService needs startForeground at once, whatever comes next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(NotificationChannel(NotificationPayload.CHANNEL_ID, "Quick Unlock",
                NotificationManager.IMPORTANCE_LOW))
        }
        startForeground(NOTIFICATION_ID, notification?.notificationOnStartCommand()?.buildNotification(this)
            ?: NotificationCompat.Builder(this, NotificationPayload.CHANNEL_ID)
                .setContentTitle("Quick Unlock")
                .setSmallIcon(android.R.drawable.stat_sys_data_bluetooth)
                .build())
        val extras = intent?.extras
        if (extras == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        stopAll()
        lockName = extras.getString("LOCK_NAME")
        lockKey = extras.getString("IGLOOKEY")
        rssiThreshold = extras.getInt("RSSI", rssiThreshold)
        scanDelay = extras.getInt("DELAY_SCAN", scanDelay)
        val home = extras.getDoubleArray("HOME_LAT")!!
        val homeLocation = Location("").apply {
            latitude = home[0]
            longitude = home[1]
        }
        geofencing = GeofencingDataSource(this, homeLocation, extras.getDouble("KEY_DISTANCE").toFloat())
        if (keepGeofencing) {
            watchGeofence()
        }
        setState(QuickUnlockNotificationState.AT_HOME)
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        stopAll()
        super.onDestroy()
    }

    /**
     * The app is about to connect to this lock itself, so its user is at the lock: the scan and
     * any unlock under way stop until the next time the user leaves home.
     */
    fun suspendBluetoothOps(lockName: String) {
        if (lockName == this.lockName) {
            stopScan()
            setState(QuickUnlockNotificationState.AT_HOME)
        }
    }

    /** Whether the home geofence stays registered; without it, leaving home arms nothing. */
    fun setKeepGeofencing(keepGeofencing: Boolean) {
        this.keepGeofencing = keepGeofencing
        if (!keepGeofencing) {
            geofenceDisposable?.dispose()
            geofenceDisposable = null
        } else if (geofenceDisposable == null && geofencing != null) {
            watchGeofence()
        }
    }

    private fun watchGeofence() {
        geofenceDisposable = geofencing!!.geofencingObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ event -> onGeofenceEvent(event) }, { e ->
                RemoteLogger.appendLog(applicationContext, lockName ?: "", "Geofencing error: ${e.message}")
                setState(QuickUnlockNotificationState.LOCATION_SERVICE_OFF)
            })
    }

    private fun onGeofenceEvent(event: GeofencingEvent) {
        if (event.geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            setState(QuickUnlockNotificationState.LEAVE_HOME)
            welcomed = false
            startScan()
        }
    }

    /**
     * Scans for the lock for up to DELAY_SCAN seconds at a time, with DELAY_SCAN seconds between
     * scans. The first sighting after leaving welcomes the user home; a weaker signal than the
     * threshold means the user is near but not at the door.
     */
    private fun startScan() {
        stopScan()
        scanDisposable = BleManager(this).scan(scanSettings)
            .filter { lock -> lock.name == lockName }
            .take(scanDelay.toLong(), TimeUnit.SECONDS)
            .repeatWhen { done -> done.delay(scanDelay.toLong(), TimeUnit.SECONDS) }
            .retryWhen { errors ->
                errors.observeOn(AndroidSchedulers.mainThread()).flatMap { e ->
                    if (e is BluetoothException) setState(QuickUnlockNotificationState.BLUETOOTH_OFF)
                    Observable.timer(scanDelay.toLong(), TimeUnit.SECONDS)
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { lock ->
                if (lock.rssi >= rssiThreshold) {
                    unlock(lock)
                } else {
                    setState(if (welcomed) QuickUnlockNotificationState.AT_HOME_LOITERING else QuickUnlockNotificationState.WELCOME_HOME)
                    welcomed = true
                }
            }
    }

    /**
     * Connects with the key, unlocks, and drops the connection. A failed unlock scans again; a key
     * the lock refuses ends quick unlock until the next exit.
     */
    private fun unlock(lock: IglooLock) {
        scanDisposable?.dispose()
        setState(QuickUnlockNotificationState.PERFORMING)
        unlockDisposable = lock.connectByStringKeyAutoUnlock(this, lockKey)
            .flatMapSingle { connected -> connected.unlock(System.currentTimeMillis() / 1000).toSingleDefault(connected) }
            .firstOrError()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setState(QuickUnlockNotificationState.UNLOCK_SUCCESSFUL)
            }, { e ->
                RemoteLogger.appendLog(applicationContext, lock.name, "Unlock failed: ${e.message}")
                if (e is InvalidKeyException) {
                    setState(QuickUnlockNotificationState.CONNECT_FAILED_INVALID_KEY)
                } else {
                    setState(QuickUnlockNotificationState.UNLOCK_FAILED)
                    startScan()
                }
            })
    }

    private fun stopScan() {
        scanDisposable?.dispose()
        scanDisposable = null
        unlockDisposable?.dispose()
        unlockDisposable = null
    }

    private fun stopAll() {
        stopScan()
        geofenceDisposable?.dispose()
        geofenceDisposable = null
    }

    private fun setState(state: QuickUnlockNotificationState) {
        if (stateLiveData.value == state) {
            return
        }
        stateLiveData.value = state
        RemoteLogger.appendLog(applicationContext, lockName ?: "", "QuickUnlock state: ${state.log}")
        QuickUnlockPreferences.getNotification(this, state.name)?.let { shown ->
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, shown)
        }
    }

    companion object {
        private const val NOTIFICATION_ID = 1134

        private var notification: QuickUnlockNotification? = null

        /** The latest state of quick unlock; set on the main thread. */
        val stateLiveData = MutableLiveData<QuickUnlockNotificationState>()

        /** The settings of every quick-unlock scan, RSSI calibration and discovery-time scans too. */
        val scanSettings: ScanSettings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

        /** The notifications shown for each state; QuickUnlockPreferences keeps them across restarts. */
        fun setNotification(notification: QuickUnlockNotification) {
            this.notification = notification
        }
    }
}
