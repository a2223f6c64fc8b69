package co.bratezo.igloolibs.bluetooth

import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanSettings
import android.content.Context
import app.ble.lock.ConnectionState
import app.ble.lock.LockConnection
import app.ble.v4.LegacyLockApi
import co.bratezo.ble.lock.BleManager
import co.bratezo.ble.lock.IglooLock
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Finds locks by name and holds their connections for [LockService]. V5 locks come from the BLE
 * SDK ([BleManager], [IglooLock]) and stay connected until [disconnect]; V4 locks come from the
 * legacy SDK ([LegacyLockApi]), which connects for each command itself. Both are handed out as
 * [MergedLock]. Persistent connections (auto unlock) are made again whenever they drop.
 */
class LockConnectionManager(private val context: Context) {

    private val bleManager = BleManager(context)

    private val connections: MutableMap<String, LockConnection> = ConcurrentHashMap()

    private val persistentConnections: MutableMap<String, Disposable> = ConcurrentHashMap()

    /** Connection changes of the locks held here: the lock's name and its new state. */
    val lockEvents = LockEvents()

    /** V5 and V4 locks in range, for as long as the subscription lasts. */
    fun getScanner(scanSettings: ScanSettings): Observable<MergedLock> =
        Observable.merge(
            bleManager.scan(scanSettings).map<MergedLock> { MergedLock.V5(it) },
            LegacyLockApi.scan().map<MergedLock> { MergedLock.V4(it) }
        )

    /** The first lock in range with this name. */
    fun findLock(bluetoothDeviceName: String): Single<MergedLock> =
        getScanner(ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build())
            .filter { it.name() == bluetoothDeviceName }
            .firstOrError()

    /** Connects to the lock without a key, as pairing does. */
    fun connect(context: Context, bluetoothDeviceName: String): Single<MergedLock> =
        held(bluetoothDeviceName) ?: findLock(bluetoothDeviceName).flatMap { connectToLock(context, it, null) }

    fun connect(bluetoothDeviceName: String): Single<MergedLock> = connect(context, bluetoothDeviceName)

    /** Connects to the lock with the given key. */
    fun connect(context: Context, bluetoothDeviceName: String, key: MergedKey): Single<MergedLock> =
        held(bluetoothDeviceName) ?: findLock(bluetoothDeviceName).flatMap { connectToLock(context, it, key) }

    /**
     * Connects to a lock already found. A V5 lock is connected with the key (an admin key or an
     * eKey's payload; none for pairing) and stays connected until [disconnect]; a V4 lock is
     * handed back as it is.
     */
    fun connectToLock(context: Context, lock: MergedLock, key: MergedKey?): Single<MergedLock> {
        if (lock !is MergedLock.V5) {
            return Single.just(lock)
        }
        val accessToken = when (key) {
            is MergedKey.V5 -> key.key.toSdkConnectionParam()
            is MergedKey.V5EKey -> key.payload
            else -> null
        }
        return Single.create { emitter ->
            val name = lock.name()
            var held: LockConnection? = null
            val connection = lock.lock.connectByStringKey(context, accessToken)
                .doFinally { drop(name, held) }
                .subscribe({
                    connections[name]?.state = ConnectionState.CONNECTED
                    lockEvents.post(name, BluetoothProfile.STATE_CONNECTED)
                    emitter.onSuccess(lock)
                }, {
                    Timber.d(it, "Connection to $name ended")
                    emitter.tryOnError(it)
                })
            if (!connection.isDisposed) {
                held = LockConnection(lock.lock, connection, ConnectionState.CONNECTING).also { connections[name] = it }
            }
        }
    }

    fun disconnect(bluetoothDeviceName: String) {
        connections[bluetoothDeviceName]?.disconnect()
    }

    fun disconnectAll() {
        connections.values.toList().forEach { it.disconnect() }
    }

    fun hasActiveConnections(): Boolean = connections.isNotEmpty() || persistentConnections.isNotEmpty()

    /** Keeps a connection to the lock up, connecting again a few seconds after it drops. */
    fun startPersistentConnection(bluetoothDeviceName: String, key: MergedKey.V5) {
        stopPersistentConnection(bluetoothDeviceName)
        persistentConnections[bluetoothDeviceName] = Observable.defer { connect(context, bluetoothDeviceName, key).toObservable() }
            .flatMap { lock -> (lock as MergedLock.V5).lock.observeConnectionStateChange() }
            .filter { it.state == BluetoothProfile.STATE_DISCONNECTED }
            .flatMap { Observable.error<Unit>(IllegalStateException("$bluetoothDeviceName disconnected")) }
            .retryWhen { errors -> errors.delay(PERSISTENT_RETRY_SECONDS, TimeUnit.SECONDS) }
            .subscribe({}, { Timber.d(it, "Persistent connection to $bluetoothDeviceName ended") })
    }

    fun stopPersistentConnection(bluetoothDeviceName: String) {
        persistentConnections.remove(bluetoothDeviceName)?.dispose()
        disconnect(bluetoothDeviceName)
    }

    fun getPersistentConnections(): Set<String> = persistentConnections.keys

    fun stopAllPersistentConnections() {
        persistentConnections.keys.toList().forEach { stopPersistentConnection(it) }
    }

    fun close() {
        stopAllPersistentConnections()
        disconnectAll()
    }

    /** The lock when a connection to it is already up. */
    private fun held(bluetoothDeviceName: String): Single<MergedLock>? =
        connections[bluetoothDeviceName]
            ?.takeIf { it.state == ConnectionState.CONNECTED }
            ?.let { Single.just(MergedLock.V5(it.lock)) }

    /** Forgets [connection] once it ends; a connection that failed at once was never held and ends none other. */
    private fun drop(name: String, connection: LockConnection?) {
        if (connection != null && connections[name] === connection) {
            connections.remove(name)
            lockEvents.post(name, BluetoothProfile.STATE_DISCONNECTED)
        }
    }

    /** The stream of [lockEvents]. */
    class LockEvents {
        private val events = PublishSubject.create<Pair<String, Int>>()

        fun observe(): Observable<Pair<String, Int>> = events.hide()

        internal fun post(name: String, state: Int) {
            events.onNext(name to state)
        }
    }

    companion object {
        private const val PERSISTENT_RETRY_SECONDS = 5L
    }
}
