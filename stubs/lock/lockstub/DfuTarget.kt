/*
 * Stand-in lock (see StandInLock): its bootloader. The lock restarts into it when an EnableDfuRequest (61) asks,
 * and it takes a firmware update over Nordic's Secure DFU service (0xFE59) the way Nordic's documented protocol
 * has it: requests written to the control point 8EC90001 (Set PRN 02, Create 01, Calculate checksum 03, Execute 04,
 * Select 06) are answered there by notification (60, the request's op code, the result, then its values, little
 * endian), and the objects' bytes are written to the packet characteristic 8EC90002. An object's offset and CRC-32
 * are those of the bytes received. The init packet is the back end's "fw VERSION size N crc CRC32"; one not of that
 * form is an invalid object (05). When the image the init packet announces is complete, its CRC-32 must be the
 * announced one, else the last Execute fails (extended error 0C, verification failed); otherwise the lock runs the
 * new firmware: it leaves DFU mode and restarts, ending the connection.
 */
package lockstub

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.zip.CRC32

/** What the bootloader holds during an update: the objects received so far. */
internal class Bootloader(private val lock: StandInLock) {
    private class Init(val version: String, val size: Int, val crc: Long)

    private var packetsPerReceipt = 0
    private var packets = 0
    private var selected = COMMAND
    private val command = ByteArrayOutputStream()
    private var init: Init? = null
    private val data = ByteArrayOutputStream()
    private var executed = 0
    private var dataObjectEnd = 0

    /** Answers a control-point request through [notify]. */
    fun control(request: ByteArray, notify: (ByteArray) -> Unit) {
        val op = request[0].toInt() and 0xFF
        val type = request.getOrElse(1) { 0 }.toInt()
        fun reply(result: Int, vararg values: Int) = notify(ByteBuffer.allocate(3 + 4 * values.size).order(ByteOrder.LITTLE_ENDIAN)
            .put(RESPONSE.toByte()).put(op.toByte()).put(result.toByte()).apply { values.forEach { putInt(it) } }.array())
        val current = if (selected == COMMAND) command else data
        when (op) {
            SET_PRN -> {
                packetsPerReceipt = ByteBuffer.wrap(request, 1, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xFFFF
                reply(SUCCESS)
            }
            SELECT -> when (type) {
                COMMAND, DATA -> {
                    selected = type
                    val selection = if (type == COMMAND) command else data
                    reply(SUCCESS, if (type == COMMAND) COMMAND_MAX else DATA_MAX, selection.size(), crc(selection).toInt())
                }
                else -> reply(UNSUPPORTED_TYPE)
            }
            CREATE -> {
                val size = ByteBuffer.wrap(request, 2, 4).order(ByteOrder.LITTLE_ENDIAN).int
                when {
                    type != COMMAND && type != DATA -> reply(UNSUPPORTED_TYPE)
                    size > (if (type == COMMAND) COMMAND_MAX else DATA_MAX) -> reply(INSUFFICIENT_RESOURCES)
                    type == DATA && init == null -> reply(OPERATION_NOT_PERMITTED)
                    type == COMMAND -> {
                        command.reset()
                        init = null
                        data.reset()
                        executed = 0
                        dataObjectEnd = 0
                        selected = COMMAND
                        reply(SUCCESS)
                    }
                    else -> {
                        // A data object starts where the last executed one ended.
                        val kept = data.toByteArray().copyOf(executed)
                        data.reset()
                        data.write(kept)
                        dataObjectEnd = executed + size
                        packets = 0
                        selected = DATA
                        reply(SUCCESS)
                    }
                }
            }
            CALCULATE_CHECKSUM -> reply(SUCCESS, current.size(), crc(current).toInt())
            EXECUTE -> if (selected == COMMAND) {
                init = parseInit(command.toByteArray())
                if (init == null) reply(INVALID_OBJECT) else reply(SUCCESS)
            } else {
                val announced = init
                if (announced == null || data.size() != dataObjectEnd) return reply(OPERATION_NOT_PERMITTED)
                executed = data.size()
                when {
                    executed < announced.size -> reply(SUCCESS)
                    executed != announced.size || crc(data) != announced.crc ->
                        notify(byteArrayOf(RESPONSE.toByte(), op.toByte(), EXTENDED_ERROR.toByte(), VERIFICATION_FAILED.toByte()))
                    else -> {
                        reply(SUCCESS)
                        lock.main.post { lock.runFirmware(announced.version) }
                    }
                }
            }
            else -> reply(OP_CODE_NOT_SUPPORTED)
        }
    }

    /** Bytes of the current object; every [packetsPerReceipt] data packets get a receipt (offset and CRC) through [notify]. */
    fun packet(bytes: ByteArray, notify: (ByteArray) -> Unit) {
        val current = if (selected == COMMAND) command else data
        current.write(bytes)
        if (selected == DATA && packetsPerReceipt > 0 && ++packets % packetsPerReceipt == 0) {
            notify(ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN).put(RESPONSE.toByte()).put(CALCULATE_CHECKSUM.toByte())
                .put(SUCCESS.toByte()).putInt(data.size()).putInt(crc(data).toInt()).array())
        }
    }

    private fun crc(bytes: ByteArrayOutputStream): Long = CRC32().apply { update(bytes.toByteArray()) }.value

    private fun parseInit(bytes: ByteArray): Init? {
        val fields = Regex("""fw (\S+) size (\d+) crc (\d+)""").matchEntire(String(bytes, Charsets.UTF_8)) ?: return null
        val (version, size, crc) = fields.destructured
        return Init(version, size.toIntOrNull() ?: return null, crc.toLongOrNull() ?: return null)
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb")
        val CONTROL_POINT: UUID = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50")
        val PACKET: UUID = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50")

        const val COMMAND = 1
        const val DATA = 2
        const val COMMAND_MAX = 256
        const val DATA_MAX = 512

        const val CREATE = 0x01
        const val SET_PRN = 0x02
        const val CALCULATE_CHECKSUM = 0x03
        const val EXECUTE = 0x04
        const val SELECT = 0x06
        const val RESPONSE = 0x60

        const val SUCCESS = 0x01
        const val OP_CODE_NOT_SUPPORTED = 0x02
        const val INSUFFICIENT_RESOURCES = 0x04
        const val INVALID_OBJECT = 0x05
        const val UNSUPPORTED_TYPE = 0x07
        const val OPERATION_NOT_PERMITTED = 0x08
        const val EXTENDED_ERROR = 0x0B
        const val VERIFICATION_FAILED = 0x0C

        /** The largest ATT MTU the bootloader agrees to. */
        const val MAX_MTU = 247

        /** The Secure DFU service: the control point (write, notify, with its CCCD) and the packet characteristic. */
        fun service(): BluetoothGattService {
            val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            val controlPoint = BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE)
            controlPoint.addDescriptor(BluetoothGattDescriptor(StandInLock.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(controlPoint)
            service.addCharacteristic(BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE))
            return service
        }
    }
}

/**
 * One GATT connection to the bootloader, between Robolectric's ShadowBluetoothGatt and the app's callback, which
 * hears each event from the main looper as LockLink's does.
 */
internal class DfuLink(
    private val lock: StandInLock,
    private val gatt: BluetoothGatt,
    private val app: BluetoothGattCallback,
    service: BluetoothGattService
) {
    private val controlPoint = service.getCharacteristic(Bootloader.CONTROL_POINT)
    private var notifying = false

    val callback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) =
            later { app.onConnectionStateChange(gatt, status, newState) }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) = later { app.onServicesDiscovered(gatt, status) }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) =
            later { app.onMtuChanged(gatt, minOf(mtu, Bootloader.MAX_MTU), status) }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor, status: Int) {
            val enabled = descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            later {
                if (descriptor.characteristic.uuid == Bootloader.CONTROL_POINT) notifying = enabled
                app.onDescriptorWrite(gatt, descriptor, status)
            }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic, status: Int) {
            val value = characteristic.value.copyOf()
            later {
                app.onCharacteristicWrite(gatt, characteristic, status)
                val bootloader = lock.bootloader ?: return@later
                when (characteristic.uuid) {
                    Bootloader.CONTROL_POINT -> bootloader.control(value, ::send)
                    Bootloader.PACKET -> bootloader.packet(value, ::send)
                }
            }
        }
    }

    private fun later(event: () -> Unit) {
        lock.main.post(event)
    }

    private fun send(value: ByteArray) {
        if (!notifying) return
        later {
            @Suppress("DEPRECATION")
            controlPoint.value = value
            app.onCharacteristicChanged(gatt, controlPoint, value)
        }
    }
}
