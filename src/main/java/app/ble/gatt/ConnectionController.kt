package app.ble.gatt

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Handler
import app.connectivity.BluetoothStateMonitor
import app.connectivity.ConnectionDelay
import app.ble.gatt.PacketCodec.ErrorCallback
import app.ble.gatt.PacketCodec.PacketCommand
import ble.support.ConcurrentSet
import co.bratezo.ble.error.Exception
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * The core Connection class that manages all communication with the Bluetooth hardware in the lock.
 *
 * The class comprises of four different internal classes:
 * 1. **[BluetoothPacketWriter]**, responsible for low level chunk writing and reading.
 * 2. **[PacketCodec]**, responsible for encrypting / decrypting packet data after valid reads and before writes.
 * 3. **[GattCallbackDispatcher]**, a wrapper that allows all three classes to receive updates from Android OS
 * (besides the internal registration, Android OS only sends updates (callbacks) to the original caller)
 * 4. **This** connection class, which manages the connection and maintains the lock state (if the lock is connected, ready to write, error'ed etc.)
 *
 */

class ConnectionController(
        private val connectionManager: GattSession,
        private val secureConnectionManager: PacketCodec,
        private val bluetoothGattPayloadWriterReceiver: GattTransport,
        stateMonitor: BluetoothStateMonitor?,
        private val handler: Handler?,
        private val delayTag: String?
) : PayloadListener, ErrorCallback, ConnectionListener {

    /**
     * Error held back until the next disconnect, where it is reported in place of the error that
     * callback carries.
     */
    private var pendingError: Throwable? = null
    private val binder = GattCallbackDispatcher(listOf<BluetoothGattCallback>(
            connectionManager, secureConnectionManager, bluetoothGattPayloadWriterReceiver),
            stateMonitor
    )

    private var listener: ConnectionListener? = null

    private val callbacks = ConcurrentSet<PayloadListener>()
    private val state = AtomicInteger(BluetoothProfile.STATE_DISCONNECTED)

    private var pendingTask: Runnable? = null

    /**
     * A null error means the codec finished successfully, which is when the connection counts as
     * connected.
     */
    override fun onError(error: Throwable?) {
        if (error != null) {
            // Stored only while the session is not already disconnected, so that a coming
            // disconnect callback picks it up.
            if (connectionManager.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                pendingError = error
            }
            cancelPending()
        } else if (state.get() != BluetoothProfile.STATE_CONNECTED) {
            state.set(BluetoothProfile.STATE_CONNECTED)
            bluetoothGattPayloadWriterReceiver.addPayloadListener(this)
            listener?.onConnectionStateChanged(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED, null)
        }
    }

    private fun cancelPending() {
        connectionManager.disconnect()
        // Removes a delayed initialize that has not run yet, so it cannot start after the error.
        pendingTask?.let {
            handler?.removeCallbacks(it)
            pendingTask = null
        }
    }

    /**
     * Sets the packet size the payload writer splits writes into.
     *
     * @property requestMTU the size in bytes of each written packet
     */
    fun setWriteMode(requestMTU: Int) {
        bluetoothGattPayloadWriterReceiver.requestMtu(requestMTU)
    }

    /**
     * Without a handler, initialize runs at once. With one, the task is kept in pendingTask so
     * cancelPending can remove it, and the task clears that field itself when it runs. A non-null
     * delayTag picks the delay from ConnectionDelay.
     */
    private fun connectAfterDelay(context: Context, gattCallbackDispatcher: GattCallbackDispatcher) {
        if (handler == null) {
            connectionManager.initialize(context, gattCallbackDispatcher)
        } else {
            val task = Runnable {
                pendingTask = null
                connectionManager.initialize(context, gattCallbackDispatcher)
            }
            pendingTask = task
            if (delayTag == null) {
                handler.post(task)
            } else {
                val delay = ConnectionDelay.delayMillis(delayTag)
                handler.postDelayed(task, delay)
            }
        }
    }

    /**
     * Connects to the lock and fills the Writer with the command.
     *
     * @property params The command you want to send to the lock
     * @property context The context to read global values from
     */
    fun connect(context: Context, params: PacketCommand) {

        // The command is handed to the codec before the checks below, so it is written even when
        // the call then throws.
        secureConnectionManager.writeCommand(params)
        // Check bluetooth manager to see if a connection already exists
        val btManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Asks the system about the device, independently of this controller's own state.
        val connectionState = btManager.getConnectionState(connectionManager.getDevice(), BluetoothProfile.GATT)
        // Throws an exception if connection already exists and doesn't connect.
        if (connectionState != BluetoothProfile.STATE_DISCONNECTED) throw Exception.BluetoothException("Connection formed with the current bluetooth device. Disconnect from the device first before attempting to connect again.")

        // Only a disconnected controller starts connecting. Calls while connecting or connected
        // stop after writing the command.
        if (state.get() == BluetoothProfile.STATE_DISCONNECTED) {
            state.set(BluetoothProfile.STATE_CONNECTING)
            listener?.onConnectionStateChanged(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTING, null)
            connectAfterDelay(context,binder)
        }
    }

    fun addCallback(callback: PayloadListener): Unit {
        callbacks.add(callback)
    }

    /**
     * Sets the listener for the connection.
     *
     * @property connectionListener The [ConnectionListener] that gets notified of connection state changes
     * @see [ConnectionListener]
     */
    fun setListener(connectionListener: ConnectionListener?) {
        this.listener = connectionListener
    }

    /**
     * Logic for writing a characteristic to the lock over GATT
     *
     * @property payload The payload to send to the lock (most times, a command)
     * @property callback The [ErrorListener] that gets called when the write finishes or fails
     * @see [ErrorListener]
     */
    fun writePayload(payload: ByteArray, serviceUuid: UUID, characteristicUuid: UUID, callback: ErrorListener) {
        // The payload goes through the codec's encode before it is queued. A missing
        // characteristic is reported through callback, not thrown.
        val encryptedPayload = secureConnectionManager.encode(payload)
        bluetoothGattPayloadWriterReceiver.readCharacteristicByUuid(encryptedPayload, serviceUuid, characteristicUuid, callback)
    }

    /**
     * Disconnects the [connectionManager]. Calls [GattSession.disconnect]
     */
    fun disconnect() {
        connectionManager.disconnect()
    }

    /**
     * Asks for the RSSI of the connection; the reading arrives through [ConnectionListener.onReadRemoteRssi].
     */
    fun readRemoteRssi() {
        connectionManager.readRemoteRssi()
    }

    /**
     * Each transition is forwarded once. A repeat of the current state is ignored.
     */
    override fun onConnectionStateChanged(status: Int, newState: Int, error: Throwable?) {
        when (newState) {
            BluetoothProfile.STATE_DISCONNECTED -> if (state.get() != BluetoothProfile.STATE_DISCONNECTED) {
                state.set(BluetoothProfile.STATE_DISCONNECTED)
                // Clears the per-tag delay, drops the payload subscription and reports any held
                // error in place of the one passed in.
                delayTag?.let { ConnectionDelay.cancel(it) }
                bluetoothGattPayloadWriterReceiver.removePayloadListener(this)
                val theError = pendingError
                pendingError = null
                listener?.onConnectionStateChanged(status, newState, theError ?: error)
            }
            BluetoothProfile.STATE_CONNECTING -> if (state.get() != BluetoothProfile.STATE_CONNECTING) {
                state.set(BluetoothProfile.STATE_CONNECTING)
                val theListener = listener
                if (theListener != null) theListener.onConnectionStateChanged(status, newState, error) else return
            }
            BluetoothProfile.STATE_DISCONNECTING -> if (state.get() != BluetoothProfile.STATE_DISCONNECTING) {
                state.set(BluetoothProfile.STATE_DISCONNECTING)
                listener?.onConnectionStateChanged(status, newState, error)
            }
        }
    }

    /**
     * Successful payloads go through decode and then to every callback. Errors are not forwarded
     * here and surface on the next disconnect.
     */
    override fun onPayloadReceived(payload: ByteArray, characteristic: BluetoothGattCharacteristic, error: Throwable?) {
        if (error == null) {
            val decodedPayload = secureConnectionManager.decode(payload)
            callbacks.forEach {
                it.onPayloadReceived(decodedPayload, characteristic, null)
            }
        } else {
            pendingError = error
            cancelPending()
        }
    }

    override fun onReadRemoteRssi(rssi: Int, status: Int) {
        this.listener?.onReadRemoteRssi(rssi, status)
    }

    /**
     * Runs after every property above is set, so registering this with the session and codec sees
     * a fully built object.
     */
    init {
        connectionManager.addListener(this)
        secureConnectionManager.addCallback(this)
    }

}
