package app.ble.v4

import io.reactivex.disposables.Disposable
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import ble.BleManager
import ble.BleReadWriteClient
import ble.ConnectionObserver
import ble.ScanCallback
import co.bratezo.legacy.ble.Exception.CommandDeliveryException
import com.jakewharton.rxrelay2.PublishRelay
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import scanner.ExtendedBluetoothDevice
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * API that allows a single consumer to talk to a lock.
 *
 * - Commands are queued and sent one after another.
 * - Uses same connection for sequential calls.
 */
object LegacyLockApi {

    /**
     * Must be set before any public call, because the first call builds the manager from it and an
     * unset lateinit property throws.
     */
    lateinit var context: Context

    /**
     * In this file the flag tracks only whether a scan is running, so the scan is started once
     * however many subscribers join.
     */
    private val busy = AtomicBoolean(false)

    /**
     * Holds the requestId of the command in flight; null means no command is in flight and the
     * queue head may be started.
     */
    private val executingId = AtomicReference<Any?>(null)

    /**
     * The head stays in the queue while it runs; it is removed only when its caller's stream ends.
     */
    private val commandQueue = LinkedList<BleCommand>()

    private val scanStream = PublishRelay.create<ExtendedBluetoothDevice>()

    // Answers to queued commands: the command paired with its result, an error or null.
    private val resultStream = PublishRelay.create<Pair<BleCommand, Any?>>()

    private var connectionState = ConnectionState.DISCONNECTED

    private var currentDevice: BluetoothDevice? = null

    private var bleReadWriteClient: BleReadWriteClient? = null

    private var bleManager: BleManager? = null

    // On timeout a connected lock is disconnected; otherwise the next queued command is started.
    private val connectionTimer = ConnectionTimer {
        // currentDevice is set only by callbacks registered on bleManager, so a non-null device
        // implies the manager exists.
        when (currentDevice != null) {
            true -> bleManager!!.disconnect()
            else -> {
                connectionState = ConnectionState.DISCONNECTED
                executeNextCommand()
            }
        }
    }

    private fun ensureInitialized() {
        if (bleManager == null) {
            val bleManager = BleManager(context)

            bleManager.setScanCallback(object : ScanCallback {
                override fun onDeviceFound(device: ExtendedBluetoothDevice) {
                    scanStream.accept(device)
                }
            })

            bleManager.setConnectionObserver(object : ConnectionObserver {
                override fun onServicesDiscovered(
                    device: BluetoothDevice,
                    optionalServicesFound: Boolean
                ) {
                    // Nothing to do.
                }

                override fun onDataReceived(device: BluetoothDevice, data: String) {
                    // Data that arrives before onDeviceReady has created a client is dropped.
                    val client = bleReadWriteClient
                    when (client != null) {
                        true -> client.onDataReceived(data)
                        else -> return
                    }
                }

                override fun onDataSent(device: BluetoothDevice, data: String) {
                    val client = bleReadWriteClient
                    when (client != null) {
                        true -> client.onDataSent(data)
                        else -> return
                    }
                }

                override fun onDeviceConnecting(device: BluetoothDevice) {
                    connectionState = ConnectionState.CONNECTING
                }

                override fun onDeviceConnected(device: BluetoothDevice) {
                    currentDevice = device
                    connectionState = ConnectionState.CONNECTED
                }

                override fun onDeviceDisconnecting(device: BluetoothDevice) {
                    connectionState = ConnectionState.DISCONNECTING
                }

                override fun onDeviceDisconnected(device: BluetoothDevice) {
                    currentDevice = null
                    connectionState = ConnectionState.DISCONNECTED
                }

                override fun onLinkLossOccurred(device: BluetoothDevice) {
                    // Nothing to do.
                }

                override fun onErrorOccurred(device: BluetoothDevice?, errorCode: Int) {
                    connectionState = ConnectionState.ERROR
                }

                override fun onDeviceReady(device: BluetoothDevice) {
                    // A new client is made for each device that becomes ready, replacing any
                    // earlier one.
                    bleReadWriteClient = BleReadWriteClient(context, device)
                }
            })

            // The field is assigned only after both callbacks are registered, so a non-null
            // bleManager is always fully set up.
            this.bleManager =
                bleManager
        }
    }

    private fun checkBluetoothAdapter() {
        // Throws IllegalArgumentException when Bluetooth is off.
        require(BluetoothAdapter.getDefaultAdapter().isEnabled) { "Bluetooth is disabled. Please enable." }
    }

    fun getScanStream(): Observable<ExtendedBluetoothDevice> {
        ensureInitialized()
        checkBluetoothAdapter()
        return scanStream
            .doOnSubscribe {
                if (!busy.get()) {
                    // Only the first subscriber starts the scan; later subscribers share the same
                    // relay.
                    bleManager?.startScan()
                    busy.set(true)
                }
            }
            .doFinally {
                // Stop scanning once the last subscriber is gone.
                if (!scanStream.hasObservers() && busy.get()) {
                    bleManager?.stopScan()
                    busy.set(false)
                }
            }
    }

    private fun dequeueCommand(command: BleCommand) {
        // Removing a command that is no longer queued has no effect.
        commandQueue.remove(command)
    }

    fun connect(command: BleCommand): Completable {
        // The relay does not replay, so the filter is subscribed before the command is queued in
        // doOnSubscribe and the answer cannot be missed. take(1) ends the stream on the first
        // matching answer, which also dequeues the command.
        return resultStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .flatMapCompletable {
                val result = it.second
                when {
                    // A null result or any non-Throwable value counts as success.
                    result != null && result is Throwable -> Completable.error(result)
                    else -> Completable.complete()
                }
            }
    }

    fun getActivityLogs(
        adminKey: LockKey.AdminKey
    ): Single<List<LegacyActivityLog>> {
        val command = BleCommand(
            commandType = CommandType.GET_ACTIVITY_LOGS,
            lockKey = adminKey,
        )
        return resultStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .firstOrError()
            .flatMap {
                val result = it.second
                when {
                    result != null && result is Throwable -> Single.error<List<LegacyActivityLog>>(result)
                    // A null result yields an empty list rather than an error; any other value
                    // must be a String.
                    result == null -> Single.just(emptyList<LegacyActivityLog>())
                    else -> Single.just(parseActivityLogs(result as String, adminKey.name))
                }
            }
    }

    private fun parseActivityLogs(response: String, lockName: String): List<LegacyActivityLog> {
        return LegacyActivityLog.parse(response, lockName)
    }

    private fun queueCommand(command: BleCommand) {
        commandQueue.add(command)
        executeNextCommand()
    }

    private fun executeNextCommand() {
        when (executingId.get() == null) {
            // peek, not poll: the command stays queued while it runs, so only one command is sent
            // at a time.
            true -> commandQueue.peek()?.let { nextCommand ->
                ensureInitialized()
                executingId.set(nextCommand.requestId)
                // An open connection is reused and the command is written directly. Otherwise a
                // connection is opened to the command's lock by its bleId.
                when (currentDevice != null) {
                    true -> bleReadWriteClient?.write(nextCommand)
                    else -> bleManager?.connect(nextCommand.lockKey?.bleId)?.enqueue()
                }
            }
            else -> Unit
        }
    }

    fun getBatteryLevel(device: ExtendedBluetoothDevice): Single<Int> {
        ensureInitialized()
        checkBluetoothAdapter()
        // Reads through the manager directly, bypassing the command queue, so it can run while a
        // queued command is in flight.
        return bleManager!!.readBatteryLevel(device)
            .doOnSubscribe { ApiLog.Default.debug("getBatterylLevel() = bleId: " + device.bleId) }
            .doOnSuccess { ApiLog.Default.debug("getBatteryLevel() = level: $it") }
    }

    fun getLockTime(command: BleCommand): Single<Long> {
        return resultStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .firstOrError()
            .flatMap {
                val result = it.second
                when {
                    result != null && result is Throwable -> Single.error<Long>(result)
                    // Unlike getActivityLogs, a missing value here is an error.
                    result == null -> Single.error<Long>(CommandDeliveryException("Missing return value."))
                    else -> Single.just(result as Long)
                }
            }
    }

    /**
     * The result is cast to Pair<String, String> without checking its type arguments.
     */
    @Suppress("UNCHECKED_CAST")
    fun getKeyPair(command: BleCommand): Single<Pair<String, String>> {
        return resultStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .map {
                val result = it.second
                when {
                    // Throwing inside map turns the answer into an error on the returned Single.
                    result != null && result is Throwable -> throw result
                    result == null -> throw CommandDeliveryException("Missing return value.")
                    else -> result as Pair<String, String>
                }
            }
            .firstOrError()
    }

    fun lock(command: BleCommand): Completable {
        return resultStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .flatMapCompletable {
                val result = it.second
                when {
                    result != null && result is Throwable -> Completable.error(result)
                    else -> Completable.complete()
                }
            }
    }

    fun unlock(command: BleCommand): Completable {
        return resultStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .doOnComplete { dequeueCommand(command) }
            .flatMapCompletable {
                val result = it.second
                when {
                    result != null && result is Throwable -> Completable.error(result)
                    else -> Completable.complete()
                }
            }
    }

    fun setLockTime(command: BleCommand): Completable {
        return resultStream.filter { it.first.requestId == command.requestId }
            .take(1)
            .doOnSubscribe {
                ensureInitialized()
                checkBluetoothAdapter()
                queueCommand(command)
            }
            .doOnError { dequeueCommand(command) }
            .flatMapCompletable {
                val result = it.second
                when {
                    result != null && result is Throwable -> Completable.error(result)
                    else -> Completable.complete()
                }
            }
    }

    private class ConnectionTimer(private val onTimeout: () -> Unit) {

        private var disposable: Disposable? = null

        fun start(timeoutSeconds: Long) {
            // Any pending timer is cancelled first, so at most one timeout is armed.
            stop()
            disposable = Completable.timer(timeoutSeconds, TimeUnit.SECONDS)
                .doOnDispose { ApiLog.Default.debug("V4Api timer stopped.") }
                .doOnComplete { ApiLog.Default.warn("V4Api timer timed out.") }
                .subscribe(
                    { onTimeout() },
                    { e -> ApiLog.Default.error(e, "V4Api timer encountered an error.") }
                )
        }

        fun stop() {
            disposable?.dispose()
        }
    }
}
