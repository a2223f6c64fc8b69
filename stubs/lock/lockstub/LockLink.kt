/*
 * Stand-in lock (see StandInLock): one GATT connection seen from the lock. It sits between
 * Robolectric's ShadowBluetoothGatt and the app's BluetoothGattCallback, reads every chunk the app
 * writes, reassembles the frames, runs the handshake of the characteristic's role and answers
 * through notifications.
 */
package lockstub

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import lock.protocol.message.AdminConnectionStep3
import lock.protocol.message.GuestConnectionStep4
import lock.protocol.message.PairingStep3
import lock.protocol.message.PairingStep4
import nativelib.Peer
import protocol.ResponseParser
import protocol.Message
import app.cbor.CborDecoder
import co.bratezo.ble.error.Exception.DecodingException
import lock.protocol.message.PasswordRequest
import java.util.UUID

internal class LockLink(
    private val lock: StandInLock,
    private val gatt: BluetoothGatt,
    private val app: BluetoothGattCallback,
    service: BluetoothGattService
) {
    private enum class Role { PAIRING, ADMIN, GUEST }

    /** Where a characteristic's conversation stands; peer is the nativelib.Peer handle. */
    private sealed class Session(val peer: Int) {
        class WaitingAdminStep2(peer: Int) : Session(peer)
        class WaitingGuestStep3(peer: Int) : Session(peer)
        class WaitingPairingStep3(peer: Int) : Session(peer)
        class WaitingCommit(peer: Int, val step4: PairingStep4) : Session(peer)
        class Established(peer: Int, val role: Role) : Session(peer)
    }

    private val characteristics: Map<UUID, BluetoothGattCharacteristic> =
        service.characteristics.associateBy { it.uuid }
    private val notifying = HashSet<UUID>()
    private val sessions = HashMap<UUID, Session>()
    private val frames = HashMap<UUID, Frame>()

    /** A frame being reassembled: the announced length and the bytes so far. */
    private class Frame(val length: Int, val bytes: java.io.ByteArrayOutputStream)

    /**
     * What the shadow reports goes on to the app from the main looper, as the platform delivers
     * GATT callbacks asynchronously while Robolectric's shadow calls them inside the app's call.
     */
    val callback: BluetoothGattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) close()
            later { app.onConnectionStateChange(gatt, status, newState) }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) = later { app.onServicesDiscovered(gatt, status) }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            later { app.onDescriptorWrite(gatt, descriptor, status) }
            if (descriptor != null) later { descriptorWritten(descriptor) }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            val chunk = characteristic?.value
            if (characteristic != null && chunk != null) received(characteristic.uuid, chunk)
            later { app.onCharacteristicWrite(gatt, characteristic, status) }
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) =
            later { app.onCharacteristicRead(gatt, characteristic, status) }

        @Deprecated("Deprecated in Java")
        override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) =
            later { app.onDescriptorRead(gatt, descriptor, status) }

        override fun onReadRemoteRssi(gatt: BluetoothGatt?, rssi: Int, status: Int) = later { app.onReadRemoteRssi(gatt, rssi, status) }

        override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) = later { app.onMtuChanged(gatt, mtu, status) }

        override fun onPhyUpdate(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) = later { app.onPhyUpdate(gatt, txPhy, rxPhy, status) }

        override fun onPhyRead(gatt: BluetoothGatt?, txPhy: Int, rxPhy: Int, status: Int) = later { app.onPhyRead(gatt, txPhy, rxPhy, status) }

        override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) = later { app.onReliableWriteCompleted(gatt, status) }
    }

    private fun later(event: () -> Unit) {
        lock.main.post(event)
    }

    private fun role(uuid: UUID): Role? = when (uuid) {
        StandInLock.PAIRING -> Role.PAIRING
        StandInLock.ADMIN -> Role.ADMIN
        StandInLock.GUEST -> Role.GUEST
        // A FOB has one characteristic for every role: pairing while unpaired, admin after.
        StandInLock.OTA -> if (lock.lockType != StandInLock.FOB) null else if (lock.paired) Role.ADMIN else Role.PAIRING
        else -> null
    }

    /** The app enabled (or disabled) notifications; on the admin role the lock speaks first. */
    private fun descriptorWritten(descriptor: BluetoothGattDescriptor) {
        val uuid = descriptor.characteristic.uuid
        if (!descriptor.value.contentEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            notifying.remove(uuid)
            return
        }
        notifying.add(uuid)
        val adminKey = lock.adminKey
        if (role(uuid) == Role.ADMIN && adminKey != null) {
            val peer = Peer.adminBegin(adminKey, true)
            sessions[uuid] = Session.WaitingAdminStep2(peer)
            send(uuid, Peer.adminStep1(peer))
        }
    }

    /** One written chunk; a complete frame is handled once the write has been acknowledged. */
    private fun received(uuid: UUID, chunk: ByteArray) {
        val frame = frames[uuid]
        val current = if (frame == null) {
            if (chunk.isEmpty()) return
            val first = chunk[0].toInt() and 0xFF
            val header = if (first < 255) 1 else 3
            val length = if (first < 255) first else ((chunk[1].toInt() and 0xFF) shl 8) or (chunk[2].toInt() and 0xFF)
            Frame(length, java.io.ByteArrayOutputStream()).also { it.bytes.write(chunk, header, chunk.size - header) }
        } else {
            frame.also { it.bytes.write(chunk) }
        }
        if (current.bytes.size() < current.length) {
            frames[uuid] = current
            return
        }
        frames.remove(uuid)
        val message = current.bytes.toByteArray()
        later { handle(uuid, message) }
    }

    private fun handle(uuid: UUID, message: ByteArray) {
        val role = role(uuid) ?: return
        val adminKey = lock.adminKey
        when (val session = sessions[uuid]) {
            null -> when (role) {
                Role.GUEST -> if (adminKey != null) {
                    val peer = Peer.guestBegin(adminKey)
                    val step2 = Peer.guestStep2(peer, message, lock.maxPacketSize)
                    if (step2 == null) {
                        Peer.end(peer)
                    } else {
                        sessions[uuid] = Session.WaitingGuestStep3(peer)
                        send(uuid, step2)
                    }
                }
                Role.PAIRING -> if (adminKey == null) {
                    val peer = Peer.pairingBegin()
                    val step2 = Peer.pairingStep2(peer, message, lock.maxPacketSize)
                    if (step2 == null) {
                        Peer.end(peer)
                    } else {
                        sessions[uuid] = Session.WaitingPairingStep3(peer)
                        send(uuid, step2)
                    }
                }
                Role.ADMIN -> Unit
            }
            is Session.WaitingAdminStep2 -> {
                val step3 = Peer.adminStep3(session.peer, message, lock.maxPacketSize)
                val accepted = (ResponseParser.parse(step3).first() as AdminConnectionStep3).success
                sessions[uuid] = if (accepted) Session.Established(session.peer, Role.ADMIN) else session
                if (accepted) notifyOn(uuid, session.peer)
                send(uuid, step3)
            }
            is Session.WaitingGuestStep3 -> {
                val step4 = Peer.guestStep4(session.peer, message)
                if ((ResponseParser.parse(step4).first() as GuestConnectionStep4).success) {
                    sessions[uuid] = Session.Established(session.peer, Role.GUEST)
                    notifyOn(uuid, session.peer)
                }
                send(uuid, step4)
            }
            is Session.WaitingPairingStep3 -> {
                val plain = Peer.pairingOpenStep3(session.peer, message) ?: return
                val step3 = ResponseParser.parse(plain).first() as PairingStep3
                // What the app leaves out, a factory-new lock makes itself: a master PIN, a PIN key and a password.
                val random = java.security.SecureRandom()
                val step4 = PairingStep4(true, step3.masterPin ?: (1..6).map { '0' + random.nextInt(10) }.joinToString("").toByteArray(),
                    step3.pinKey ?: ByteArray(16).also(random::nextBytes), step3.gmtOffset,
                    step3.password ?: ByteArray(16).also(random::nextBytes), byteArrayOf(lock.majorVersion.toByte(), lock.minorVersion.toByte()))
                sessions[uuid] = Session.WaitingCommit(session.peer, step4)
                send(uuid, Peer.pairingSealStep4(session.peer, step4.encode()))
            }
            is Session.WaitingCommit -> {
                val maxSequentialMove = Peer.pairingOpenCommit(session.peer, message)
                if (maxSequentialMove < 0) return
                // The commit has no reply: from now on the lock is paired under the agreed key.
                lock.adminKey = Peer.pairingAdminKey(session.peer)
                lock.state.masterPin = session.step4.masterPin
                lock.state.pinKey = session.step4.pinKey
                lock.state.gmtOffset = session.step4.gmtOffset
                lock.state.password = session.step4.password
                lock.state.maxSequentialMove = maxSequentialMove
                sessions.remove(uuid)
                Peer.end(session.peer)
            }
            is Session.Established -> {
                // A message that does not open under the session keys is dropped, as a lock would.
                val plain = Peer.decrypt(session.peer, message) ?: return
                for (request in requests(plain)) {
                    // Admin requests carry the admin key as their password; a guest is known by its session keys.
                    val reply = LockCommands.answer(lock, request, if (session.role == Role.ADMIN) adminKey else null) ?: continue
                    send(uuid, Peer.encrypt(session.peer, reply.encode()))
                }
            }
        }
    }

    /** The requests in [plain]. The firmware-version request (87), which the protocol classes only encode, is read here. */
    private fun requests(plain: ByteArray): List<Message> = try {
        ResponseParser.parse(plain)
    } catch (e: DecodingException) {
        val fields = (CborDecoder.decodeItem(plain.toMutableList()) as Map<*, *>).entries.associate { (it.key as Number).toInt() to it.value }
        if ((fields[0] as Number).toInt() != 87) throw e
        listOf(PasswordRequest(fields[11] as ByteArray, (fields[100] as Number).toInt()))
    }

    /** Frames a message and notifies it in chunks of the lock's packet size. */
    private fun send(uuid: UUID, message: ByteArray) {
        if (uuid !in notifying) return
        val header = if (message.size < 255) byteArrayOf(message.size.toByte())
        else byteArrayOf(0xFF.toByte(), (message.size shr 8).toByte(), message.size.toByte())
        val framed = header + message
        val characteristic = characteristics.getValue(uuid)
        for (chunk in framed.toList().chunked(lock.maxPacketSize)) {
            later {
                val value = chunk.toByteArray()
                @Suppress("DEPRECATION")
                characteristic.value = value
                app.onCharacteristicChanged(gatt, characteristic, value)
            }
        }
    }

    /** Notifications the lock sends unasked go out on this characteristic's session. */
    private fun notifyOn(uuid: UUID, peer: Int) {
        lock.notifier = { message -> if (sessions[uuid] is Session.Established) send(uuid, Peer.encrypt(peer, message.encode())) }
    }

    private fun close() {
        lock.notifier = null
        sessions.values.forEach { Peer.end(it.peer) }
        sessions.clear()
        frames.clear()
        notifying.clear()
        // What the connection changed (paired or not, logs waiting) shows in the lock's next advertisement.
        lock.advertise()
    }
}
