/*
 * Stand-in for a V5 smart lock on Bluetooth LE, the device the project's transport talks to
 * (app.ble.gatt.ConnectionController and below). The real lock is hardware and is not part of the
 * project; this one lives under Robolectric at the android.bluetooth level, so that the project's
 * whole stack runs against it:
 *
 *  - it advertises a scan record with the lock service 5c3a1523-897e-45e1-b016-007107c96df6,
 *    manufacturer data under company id 0x05BA (status, version, lock type, vendor; the layout of
 *    app.connectivity.AdvertisingParser) and its name;
 *  - it offers the lock service with the pairing (659e), admin (659f), guest (65a0) and FOB/OTA
 *    (69a1) characteristics, each with a CCCD (2902), and sends on a characteristic only after
 *    its CCCD was written with ENABLE_NOTIFICATION_VALUE;
 *  - it reassembles framed writes (a 1-byte length, or FF + 2 bytes, then the payload, in
 *    chunks) and answers through framed notifications;
 *  - it plays the lock's side of the admin, guest and pairing handshakes and the session cipher
 *    with the same crypto as the native-lib stand-in (nativelib.Peer);
 *  - it decodes requests with the project's protocol classes (protocol.ResponseParser) and
 *    answers them through LockCommands;
 *  - on EnableDfuRequest it restarts into its bootloader, which offers Nordic's Secure DFU
 *    service instead of the lock service and takes a firmware update (DfuTarget).
 *
 * Robolectric's shadows carry the radio (see RobolectricRadio): the scan result is handed to
 * ShadowBluetoothLeScanner, connectGatt is intercepted on ShadowBluetoothDevice, the service is
 * made discoverable on ShadowBluetoothGatt, and the lock sits between that shadow and the app's
 * BluetoothGattCallback (LockLink) to see each written chunk and to send notifications.
 */
package lockstub

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import protocol.Message
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/**
 * One lock. [adminKey] is null while the lock is unpaired; pairing sets it. The version fields
 * are what the lock advertises.
 */
class StandInLock(
    val name: String,
    val address: String,
    var adminKey: ByteArray? = null,
    val lockType: Int = DEADBOLT,
    val majorVersion: Int = 1,
    val minorVersion: Int = 6,
    val patchVersion: Int = 0,
    val revision: Int = 0,
    val vendorId: Int = 1,
    val maxPacketSize: Int = 20,
    val rssi: Int = -60
) {
    /** What the lock holds and the commands change; LockCommands reads and writes it. */
    val state = LockState()

    internal val main = Handler(Looper.getMainLooper())

    /** Puts the lock's current scan result on the air in place of the last one; the radio sets it. */
    internal var advertise: () -> Unit = {}

    val paired: Boolean
        get() = adminKey != null

    /** The 9 bytes under company id 0x05BA. */
    fun manufacturerData(): ByteArray {
        val data = ByteArray(9)
        data[0] = ((if (paired) 0x02 else 0) or (if (state.awake) 0x04 else 0) or (if (state.logs.isNotEmpty()) 0x08 else 0)).toByte()
        data[1] = majorVersion.toByte()
        data[2] = minorVersion.toByte()
        data[3] = lockType.toByte()
        data[4] = 0
        data[5] = patchVersion.toByte()
        data[6] = revision.toByte()
        data[7] = (vendorId shr 8).toByte()
        data[8] = vendorId.toByte()
        return data
    }

    /** Advertising data and scan response as the platform merges them: flags, service, maker data, name. */
    fun scanRecord(): ByteArray {
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(2, 0x01, 0x06))
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(SERVICE.leastSignificantBits).putLong(SERVICE.mostSignificantBits).array()
        out.write(byteArrayOf(17, 0x07))
        out.write(uuid)
        val maker = manufacturerData()
        out.write(byteArrayOf((maker.size + 3).toByte(), 0xFF.toByte(), (COMPANY_ID and 0xFF).toByte(), (COMPANY_ID shr 8).toByte()))
        out.write(maker)
        val nameBytes = name.toByteArray()
        out.write(byteArrayOf((nameBytes.size + 1).toByte(), 0x09))
        out.write(nameBytes)
        return out.toByteArray()
    }

    fun scanResult(device: BluetoothDevice): ScanResult =
        ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), rssi, System.nanoTime())

    /** The firmware version the lock runs; an update through its bootloader sets it. */
    var firmwareVersion = "1.3.0"

    /** The bootloader while the lock is in DFU mode (see DfuTarget), else null. */
    @Volatile
    internal var bootloader: Bootloader? = null

    /** Each ends a connection open now, as a restart does; connections come from any thread. */
    internal val links = java.util.concurrent.CopyOnWriteArrayList<() -> Unit>()

    /**
     * Restarts into the bootloader: connections made from now on reach it, and those open end a moment later, once the
     * reply that asked for it went out.
     */
    internal fun enterDfu() {
        bootloader = Bootloader(this)
        restart()
    }

    /** Restarts into the firmware the bootloader took. */
    internal fun runFirmware(version: String) {
        firmwareVersion = version
        bootloader = null
        restart()
    }

    private fun restart() {
        val open = links.toList()
        links.clear()
        main.postDelayed({ open.forEach { it() } }, 100)
    }

    /** A fresh copy of the lock's GATT service, one per connection: the bootloader's in DFU mode. */
    fun gattService(): BluetoothGattService {
        if (bootloader != null) return Bootloader.service()
        val service = BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        for (uuid in listOf(PAIRING, ADMIN, GUEST, OTA)) {
            val characteristic = BluetoothGattCharacteristic(
                uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE
            )
            characteristic.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE))
            service.addCharacteristic(characteristic)
        }
        return service
    }

    /** Sends a notification on the connection now established, after what is already on its way. */
    internal var notifier: ((Message) -> Unit)? = null

    internal fun notify(message: Message) {
        main.post { notifier?.invoke(message) }
    }

    /** A key card held to the lock's reader. */
    fun presentCard(uid: ByteArray) = LockCommands.presentCard(this, uid)

    /** Puts this lock on the air of the Robolectric Bluetooth adapter. */
    fun install(adapter: BluetoothAdapter) = RobolectricRadio.install(this, adapter)

    /** Takes over a new GATT connection made to this lock; returns the callback the radio must use. */
    internal fun accept(gatt: BluetoothGatt, appCallback: BluetoothGattCallback, service: BluetoothGattService): BluetoothGattCallback =
        if (service.uuid == Bootloader.SERVICE) DfuLink(this, gatt, appCallback, service).callback
        else LockLink(this, gatt, appCallback, service).callback

    companion object {
        const val COMPANY_ID = 0x05BA
        const val DEADBOLT = 0x02
        const val FOB = 0x0A
        const val BRIDGE = 0x0B

        val SERVICE: UUID = UUID.fromString("5c3a1523-897e-45e1-b016-007107c96df6")
        val PAIRING: UUID = UUID.fromString("5c3a659e-897e-45e1-b016-007107c96df6")
        val ADMIN: UUID = UUID.fromString("5c3a659f-897e-45e1-b016-007107c96df6")
        val GUEST: UUID = UUID.fromString("5c3a65a0-897e-45e1-b016-007107c96df6")
        val OTA: UUID = UUID.fromString("5c3a69a1-897e-45e1-b016-007107c96df6")
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}

/**
 * What the lock holds. Pairing, the handshakes and the commands in LockCommands read and change
 * it.
 */
class LockState {
    /** Awake: the lock advertises itself as active. */
    var awake = true
    var open = false
    var masterPin: ByteArray? = null
    var pinKey: ByteArray? = null
    var gmtOffset: Int? = null
    var password: ByteArray? = null
    var maxSequentialMove: Int? = null
    /** Activity log entries waiting to be read. */
    val logs = ArrayList<ByteArray>()

    var batteryLevel = 100
    var externalPower = 0
    var doorOpen = false
    var volume = 50
    var relockAlarm = false
    var relockAlarmSeconds: Int? = null
    var autoRelock = false
    var autoRelockSeconds: Int? = null
    var incorrectPinLockout = false
    var maxIncorrectPins: Int? = null
    /** PINs by their digits. */
    val pins = LinkedHashMap<String, Pin>()
    val cards = ArrayList<ByteArray>()
    /** Until when (wall clock, ms) a card held to the reader is registered. */
    var cardRegistrationUntil = 0L
    val fingerprints = LinkedHashSet<Int>()
    var autoUnlock = false
    var autoUnlockMinRssi: Int? = null
    /** Blacklisted guest key ids, with the period given. */
    val blacklist = LinkedHashMap<Int, Pair<Long?, Long?>>()
    var wifiSsid: String? = null
    var wifiPassword: String? = null
    var wifiStatus = LockCommands.WIFI_NOT_CONFIGURED
    /** Locks linked to this bridge: lock id to the guest key the bridge opens it with. */
    val linkedLocks = LinkedHashMap<String, ByteArray?>()

    /** The lock's clock (seconds): the time last set, running on since. */
    private var clockSetTo = System.currentTimeMillis() / 1000
    private var clockSetAt = System.currentTimeMillis()

    fun setTime(seconds: Long) {
        clockSetTo = seconds
        clockSetAt = System.currentTimeMillis()
    }

    fun time(): Long = clockSetTo + (System.currentTimeMillis() - clockSetAt) / 1000
}

/** A PIN's validity and kind, as created or last edited. */
class Pin(val start: Long?, val end: Long?, val type: Int?)
