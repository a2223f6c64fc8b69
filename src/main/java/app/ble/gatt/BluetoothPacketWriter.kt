/*
 * Frames outgoing payloads with a length prefix, splits them into MTU-sized packets and writes
 * them one packet at a time over GATT. It also rebuilds incoming notifications into length-framed
 * payloads for the registered listeners. writeCharacteristic queues a payload, and sendNext makes
 * the queue head the current write only when nothing is in flight and no inbound payload is partly
 * received. writeNextPacket sends each packet and onCharacteristicWrite schedules the next. A
 * ReentrantLock guards the queue and current write, and a disconnect fails every pending write.
 */
package app.ble.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import android.os.Handler
import app.lock.status.LockGattUuids
import ble.support.ByteUtils
import ble.support.ConcurrentSet
import co.bratezo.ble.error.Exception
import co.bratezo.ble.lock.BleManager
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class BluetoothPacketWriter(private var mtu: Int?, private val handler: Handler?) : GattTransport() {

    private val callbacks = ConcurrentSet<PayloadListener>()

    /**
     * Zero means no inbound payload is in progress, so the next notification is treated as a
     * header packet.
     */
    private var expectedLength: Int = 0
    private var buffer: ByteArray = ByteArray(0)

    /**
     * Returns the live array, not a copy; takeBuffer swaps in a new array rather than clearing
     * this one, so a reference taken here keeps the received bytes.
     */
    val bufferSnapshot: ByteArray
        get() = buffer
    val bufferLength: Int
        get() = buffer.size

    override fun addPayloadListener(callback: PayloadListener) {
        callbacks.add(callback)
    }

    override fun requestMtu(mtu: Int?) {
        this.mtu = mtu ?: LockGattUuids.getMtu()
    }

    /**
     * Equality compares payload bytes by content, so two writes of equal bytes to the same
     * characteristic with the same callback are equal.
     */
    private data class WritePayload(
            val payload: ByteArray,
            val characteristic: BluetoothGattCharacteristic,
            val callback: ErrorListener,
            val packetsToBeWritten: LinkedList<ByteArray> = LinkedList()
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as WritePayload

            if (!payload.contentEquals(other.payload)) return false
            if (characteristic != other.characteristic) return false
            if (callback != other.callback) return false
            if (packetsToBeWritten != other.packetsToBeWritten) return false

            return true
        }

        override fun hashCode(): Int {
            var result = payload.contentHashCode()
            result = 31 * result + characteristic.hashCode()
            result = 31 * result + callback.hashCode()
            result = 31 * result + packetsToBeWritten.hashCode()
            return result
        }
    }

    private val queue = LinkedList<WritePayload>()

    /**
     * Non-null while a payload's packets are being sent; sendNext starts no other write until this
     * is cleared by completion, failure or disconnect.
     */
    private var currentWrite: WritePayload? = null

    /**
     * The stored payload is the encoded length of the original size followed by the original
     * bytes, so chunking later splits header and body alike.
     */
    override fun writeCharacteristic(payload: ByteArray, characteristic: BluetoothGattCharacteristic, callback: ErrorListener) {
        lock.withLock {
            queue.add(
                    WritePayload(
                            ByteUtils.encodeLength(payload.size) + payload,
                            characteristic,
                            callback
                    )
            )
        }
        sendNext()
    }

    /**
     * Despite the name, this looks up the characteristic and queues a write; a missing connection,
     * service or characteristic reaches the callback instead of being thrown.
     */
    override fun readCharacteristicByUuid(payload: ByteArray, serviceUuid: UUID, characteristicUuid: UUID, callback: ErrorListener) = try {
        val characteristic = gatt?.getService(serviceUuid)?.getCharacteristic(characteristicUuid) ?: throw Exception.ConnectionException("Attempted to queue payload write but bluetoothGatt missing", null)
        writeCharacteristic(payload, characteristic, callback)
    } catch (e: kotlin.Exception) {
        callback.onError(e)
    }

    override fun removePayloadListener(callback: PayloadListener) {
        callbacks.remove(callback)
    }

    private var gatt: BluetoothGatt? = null
    private val lock = ReentrantLock()

    /**
     * With a handler the task runs after 100 ms on that handler, otherwise inline on the calling
     * thread; a refused post or any exception is caught and dropped.
     */
    fun postTask(runnable: Runnable) {
        try {
            if (handler != null) {
                if (!handler.postDelayed(runnable, 100)) throw kotlin.Exception("Failed to queue runnable")
            } else {
                runnable.run()
            }
        } catch (thr: kotlin.Exception) {
        }

    }

    /**
     * Returns true once the buffered body length equals the length declared in the first packet;
     * more bytes than declared throw from isComplete.
     */
    fun accumulate(response: ByteArray): Boolean {
        if (response.isEmpty()) throw Exception.DecodingException("BLE response packet was empty")
        if (expectedLength == 0) {
            parseHeader(response)
        } else {
            buffer += response
        }
        return isComplete()
    }

    /**
     * Parses the length header from a fresh payload. Sets [expectedLength]
     *
     * @param response First packet for the payload
     */
    private fun parseHeader(response: ByteArray) {
        val length = ByteUtils.readPacketLength(response)
        expectedLength = length
        // Lengths below zero or of 255 and up drop the first three bytes as header, others only
        // the first byte; e.g. a first packet of 21 bytes declaring 30 keeps 20 body bytes and
        // waits for 10 more.
        if (length < 0 || length >= 255)
            buffer = response.toList().subList(3, response.lastIndex + 1).toByteArray()
        else
            buffer = response.toList().subList(1, response.lastIndex + 1).toByteArray()
    }

    /**
     * Collects accumulated message and resets internal state.
     *
     * @return Concatenated packets that were received
     */
    fun takeBuffer(): ByteArray {
        // The returned array is the re-encoded length followed by the body, so callers get the
        // same framing that was received.
        val prefixedLength = ByteUtils.encodeLength(expectedLength)
        val dataBuffer = buffer
        expectedLength = 0
        buffer = ByteArray(0)
        return prefixedLength + dataBuffer
    }

    private fun sendNext() {
        lock.withLock {
            // Sending waits while a received payload is half-assembled, so writes do not
            // interleave with an inbound message.
            if (bufferLength != 0 || currentWrite != null || queue.isEmpty()) return
            val requestSize =  mtu ?: LockGattUuids.getMtu()
            BleManager.setMtu(requestSize)
            val write = queue.poll()
            // break up write into min packet sizes
            write?.let {
                val packets = write.packetsToBeWritten
                // For example a 45-byte framed payload with an MTU of 20 becomes packets of 20, 20
                // and 5 bytes.
                val chunks = write.payload.toList().chunked(requestSize).map { it.toByteArray() }
                packets.addAll(chunks)
                currentWrite = write
            }
        }

        postTask(sendNextTask)
    }

    @SuppressLint("MissingPermission")
    private val sendNextTask: Runnable = Runnable {
        writeNextPacket()
    }

    fun isComplete(): Boolean {
        if (buffer.size > expectedLength) throw Exception.DecodingException("Received more bytes then expected.")
        return buffer.size == expectedLength
    }

    /**
     * Only one packet is sent per call; the next is scheduled from onCharacteristicWrite after the
     * stack confirms this one.
     */
    fun writeNextPacket() {
        val (data, callback, characteristic) = lock.withLock {
            val write = currentWrite
            Triple(write?.packetsToBeWritten?.poll(), write?.callback, write?.characteristic)
        }
        // An exhausted or absent write returns silently, leaving completion to
        // onCharacteristicWrite.
        data ?: return
        characteristic ?: return
        if (gatt == null) {
            lock.withLock { currentWrite = null }
            callback?.onError(Exception.ConnectionException("Attempting packet write but writer could not find connection."))
            return
        }

        // On either failure the whole payload is abandoned, its remaining packets included, and
        // the queue moves on.
        if (!characteristic.setValue(data)) {
            lock.withLock { currentWrite = null }
            callback?.onError(Exception.CommandDeliveryException("Failed to set characteristic value."))
            sendNext()
            return
        }
        if (!gatt!!.writeCharacteristic(characteristic)) {
            lock.withLock { currentWrite = null }
            callback?.onError(Exception.CommandDeliveryException("Failed to initiate characteristic write."))
            sendNext()
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
        // Check caller information
        gatt ?: return
        characteristic ?: return
        lock.withLock {
            try {
                val value = characteristic.value
                // The success path hands listeners the body without the length header, captured
                // before takeBuffer resets state; the exception path below hands them takeBuffer's
                // prefixed result.
                if (accumulate(value)) {
                    val bufferValue = bufferSnapshot
                    takeBuffer()
                    callbacks.forEach { it.onPayloadReceived(bufferValue, characteristic, null) }
                }
            } catch (exception: kotlin.Exception) {
                val bufferValue = takeBuffer()
                callbacks.forEach { it.onPayloadReceived(bufferValue, characteristic, exception) }
            }
        }
        // Once a message finishes or fails, the receive buffer is empty again, which unblocks any
        // write sendNext was holding back.
        if (bufferLength == 0) {
            sendNext()
        }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
        // Check caller information
        gatt ?: return
        characteristic ?: return
        var triggerSend = true
        lock.withLock {
            currentWrite?.let {
                // A failed status drops the rest of the payload; otherwise the next packet is
                // posted and sendNext is skipped so the queue does not advance early.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    currentWrite = null
                    it.callback.onError(Exception.CommandDeliveryException("Characteristic write failed. Status: $status"))
                } else if (it.packetsToBeWritten.isNotEmpty()) {
                    postTask(sendNextTask)
                    triggerSend = false
                } else {
                    currentWrite = null
                    // A null error is the success signal for the completed payload.
                    it.callback.onError(null)
                }
            }
        }

        if (triggerSend) {
            sendNext()
        }

    }

    override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                this.gatt = gatt!!
            }
            // Everything is reset under the lock: inbound state is cleared, queued and in-flight
            // writes each get a connection error, and the MTU returns to the default from
            // LockGattUuids.
            BluetoothProfile.STATE_DISCONNECTED -> lock.withLock {
                this.gatt = null
                takeBuffer()
                queue.forEach { it.callback.onError(Exception.ConnectionException("Bluetooth connection closed while write queued", status)) }
                queue.clear()
                currentWrite?.let { it.callback?.onError(Exception.ConnectionException("Bluetooth connection closed while write queued", status)) }
                requestMtu(LockGattUuids.getMtu())
                currentWrite = null
            }
        }
    }
}
