/*
 * Runs the connection controller that GattSessionFactory builds against a StandInLock installed on
 * Robolectric's adapter. The tests cover the admin, guest and fob handshakes, each followed by an
 * unlock, pairing an unpaired lock from empty credentials, and a wrong admin key. The session
 * helper wires one listener that appends each connection-state callback to states and one callback
 * that appends each received payload to payloads. Tests wait on these lists with runUntil, which
 * lets the main-looper work run, and the last controller built is kept so hangUp can end it.
 */
package app.ble

import android.bluetooth.BluetoothProfile
import android.os.Handler
import android.os.Looper
import app.ble.gatt.ConnectionController
import app.ble.gatt.ConnectionListener
import app.ble.gatt.ErrorListener
import app.ble.gatt.GattSessionFactory
import app.ble.gatt.PayloadListener
import app.connectivity.BluetoothStateMonitor
import app.lock.status.LockGattUuids
import co.bratezo.ble.error.Exception.ConnectionException
import co.bratezo.ble.lock.LockCredentials
import co.bratezo.ble.lock.LockType
import co.bratezo.ble.lock.crypto.PairingConnection
import lock.protocol.message.PairingStep4
import lock.protocol.message.UnlockRequest
import lock.protocol.message.UnlockResponse
import lockstub.StandInLock
import nativelib.Peer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import protocol.ResponseParser

@RunWith(RobolectricTestRunner::class)
class LockConnectionTest {
    /**
     * Shared by the listeners and hangUp, and fresh for each test because JUnit builds a new
     * instance per test method.
     */
    private val states = ArrayList<Pair<Int, Throwable?>>()
    private val payloads = ArrayList<ByteArray>()
    private var controller: ConnectionController? = null

    /** The handshake state is kept per kind of lock, not per connection, so each test hangs up. */
    @After
    fun hangUp() {
        // Only a connection whose last recorded callback matched STATE_CONNECTED is ended. Waiting
        // for the disconnect callback keeps the next test from starting while that link is still
        // open.
        if (states.lastOrNull()?.first == BluetoothProfile.STATE_CONNECTED) {
            controller!!.disconnect()
            StandInLockFixture.runUntil { states.last().first == BluetoothProfile.STATE_DISCONNECTED }
        }
    }

    private fun session(address: String, lockType: LockType = LockType.DEADBOLT): ConnectionController {
        val adapter = StandInLockFixture.adapter()
        // Work posted to this main-looper handler runs only while runUntil idles that looper.
        val controller = GattSessionFactory.INSTANCE.createSession(
            address, lockType, adapter, BluetoothStateMonitor(StandInLockFixture.context), Handler(Looper.getMainLooper()), true
        )
        controller.setListener(object : ConnectionListener {
            override fun onConnectionStateChanged(state: Int, timeMs: Int, error: Throwable?) {
                states.add(timeMs to error)
            }

            override fun onReadRemoteRssi(rssi: Int, status: Int) {}
        })
        // Keeps only the payload bytes and drops the other two arguments.
        controller.addCallback(PayloadListener { payload, _, _ -> payloads.add(payload) })
        this.controller = controller
        return controller
    }

    @Test
    fun anAdminConnectionHandshakesAndAnUnlockGetsItsReply() {
        val lock = StandInLockFixture.lockInRange()
        val controller = session(lock.address)

        // The admin credentials carry the fixture's adminKey, the same key lockInRange gave the
        // lock.
        controller.connect(StandInLockFixture.context, LockCredentials.Admin(StandInLockFixture.adminKey, ByteArray(4)))
        StandInLockFixture.runUntil { states.any { it.first == BluetoothProfile.STATE_CONNECTED } }

        val written = ArrayList<Throwable?>()
        // The third UnlockRequest argument, 4711, is checked below as the reply's operationId, and
        // the ErrorListener records the write's outcome.
        controller.writePayload(
            UnlockRequest(StandInLockFixture.adminKey, null, 4711).encode(),
            LockGattUuids.lockServiceUuid,
            LockGattUuids.lockNotifyCharacteristicUuid,
            ErrorListener { written.add(it) }
        )
        StandInLockFixture.runUntil { payloads.isNotEmpty() }

        // The two single() calls require exactly one payload, decoding to exactly one message. The
        // test asserts result 0, a single write report with no error, and a lock state that shows
        // it opened.
        val reply = ResponseParser.parse(payloads.single()).single() as UnlockResponse
        assertEquals(0, reply.result)
        assertEquals(4711, reply.operationId)
        assertEquals(listOf<Throwable?>(null), written)
        assertTrue(lock.state.open)
    }

    @Test
    fun aGuestConnectsWithItsTokenAndUnlocksOnTheGuestCharacteristic() {
        val lock = StandInLockFixture.lockInRange(address = "E1:2D:7A:00:10:04")
        // Sixteen bytes, 0x40 through 0x4F.
        val guestKey = ByteArray(16) { (0x40 + it).toByte() }
        val controller = session(lock.address)

        // The guest's token comes from Peer.guestToken over the lock's admin key and the guest
        // key, and the guest key then also serves as the request's password.
        controller.connect(StandInLockFixture.context, LockCredentials.Guest(guestKey, Peer.guestToken(StandInLockFixture.adminKey, guestKey), ByteArray(4)))
        StandInLockFixture.runUntil { states.any { it.first == BluetoothProfile.STATE_CONNECTED } }
        // This guest write goes to the indicate characteristic, while the admin test writes to the
        // notify one.
        controller.writePayload(
            UnlockRequest(guestKey, null, 12).encode(),
            LockGattUuids.lockServiceUuid,
            LockGattUuids.lockIndicateCharacteristicUuid,
            ErrorListener { }
        )
        StandInLockFixture.runUntil { payloads.isNotEmpty() }

        val reply = ResponseParser.parse(payloads.single()).single() as UnlockResponse
        assertEquals(0, reply.result)
        assertEquals(12, reply.operationId)
    }

    @Test
    fun aFobTakesTheAdminHandshakeAndCommandsOnItsOneCharacteristic() {
        // lockInRange builds only the default type, so a FOB lock is built and installed by hand
        // and the session is asked for LockType.FOB to match.
        val lock = StandInLock("IGF1A1B2C3", "E1:2D:7A:00:10:05", StandInLockFixture.adminKey, lockType = StandInLock.FOB)
        lock.install(StandInLockFixture.adapter())
        val controller = session(lock.address, LockType.FOB)

        controller.connect(StandInLockFixture.context, LockCredentials.Admin(StandInLockFixture.adminKey, ByteArray(4)))
        StandInLockFixture.runUntil { states.any { it.first == BluetoothProfile.STATE_CONNECTED } }
        // The fob's command goes to the OTA characteristic.
        controller.writePayload(
            UnlockRequest(StandInLockFixture.adminKey, null, 5).encode(),
            LockGattUuids.lockServiceUuid,
            LockGattUuids.lockOtaCharacteristicUuid,
            ErrorListener { }
        )
        StandInLockFixture.runUntil { payloads.isNotEmpty() }

        assertEquals(0, (ResponseParser.parse(payloads.single()).single() as UnlockResponse).result)
    }

    @Test
    fun anUnpairedLockPairsOverThePlainConnectionAndTakesTheAgreedAdminKey() {
        // A null adminKey gives a lock with no key, so the connection uses empty credentials and
        // the pairing steps run over it.
        val lock = StandInLockFixture.lockInRange(address = "E1:2D:7A:00:10:06", adminKey = null)
        val controller = session(lock.address)
        controller.connect(StandInLockFixture.context, LockCredentials.Empty.INSTANCE)
        StandInLockFixture.runUntil { states.any { it.first == BluetoothProfile.STATE_CONNECTED } }

        val pairing = PairingConnection()
        // Clearing first makes the one reply the answer to this message, and single() fails if
        // none or more than one is present.
        fun exchange(message: ByteArray): ByteArray {
            payloads.clear()
            controller.writePayload(message, LockGattUuids.lockServiceUuid, LockGattUuids.lockWriteCharacteristicUuid, ErrorListener { })
            StandInLockFixture.runUntil { payloads.isNotEmpty() }
            return payloads.single()
        }
        // Step 2 must be accepted, and the reply to step 3 must come back from processStep4 as a
        // successful PairingStep4.
        assertTrue(pairing.processStep2(exchange(pairing.generateStep1(true)!!)).first)
        val step4 = pairing.processStep4(exchange(pairing.generateStep3("1234", ByteArray(16), 0, null, ByteArray(4), true)!!))
        assertTrue((ResponseParser.parse(step4!!).single() as PairingStep4).success)
        // The commit gets no reply to wait for, so the test waits until the lock reports itself
        // paired.
        controller.writePayload(pairing.generateCommit(3)!!, LockGattUuids.lockServiceUuid, LockGattUuids.lockWriteCharacteristicUuid, ErrorListener { })
        StandInLockFixture.runUntil { lock.paired }

        // Both ends must hold the same admin key.
        assertArrayEquals(pairing.getAdminKey(), lock.adminKey)
    }

    @Test
    fun aWrongAdminKeyEndsTheConnectionWithTheHandshakeError() {
        val lock = StandInLockFixture.lockInRange(address = "E1:2D:7A:00:10:02")
        val controller = session(lock.address)

        // A 16-byte key other than the one the lock holds, so the admin handshake fails.
        controller.connect(StandInLockFixture.context, LockCredentials.Admin(ByteArray(16), ByteArray(4)))
        StandInLockFixture.runUntil { states.any { it.first == BluetoothProfile.STATE_DISCONNECTED } }

        // The last callback carries the failure, a ConnectionException with the step 3 message,
        // and no callback ever matched STATE_CONNECTED.
        val error = states.last().second
        assertTrue(error is ConnectionException)
        assertEquals("Unexpected error. Admin Conn Step 3 returned error.", error!!.message)
        assertTrue(states.none { it.first == BluetoothProfile.STATE_CONNECTED })
    }
}
