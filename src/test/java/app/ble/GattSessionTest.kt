/*
 * Drives a LockGattCallback and a BluetoothPacketWriter against Robolectric's Bluetooth shadows.
 * The session test collects connection callbacks and RSSI reads through one listener. It advances
 * the main looper with StandInLockFixture.runUntil, because the callbacks arrive only while that
 * looper runs. The writer test needs no looper time, because each refused write is reported before
 * its assertion.
 */
package app.ble

import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import app.ble.gatt.BluetoothPacketWriter
import app.ble.gatt.ConnectionListener
import app.ble.gatt.GattCallbackDispatcher
import ble.connect.CylinderType
import ble.lock.LockGattCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.UUID
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GattSessionTest {

    @Test
    fun theSessionConnectsAfterDiscoveryReadsTheRssiAndDisconnects() {
        // lockInRange builds the lock and installs it on the adapter before its device is looked
        // up by address.
        val lock = StandInLockFixture.lockInRange(address = "E1:2D:7A:00:10:03")
        val session = LockGattCallback(StandInLockFixture.adapter().getRemoteDevice(lock.address), CylinderType())
        // Holds one entry per connection-state callback, paired with that callback's error, while
        // rssi collects each value read.
        val states = ArrayList<Pair<Int, Throwable?>>()
        val rssi = ArrayList<Int>()
        session.addListener(object : ConnectionListener {
            override fun onConnectionStateChanged(state: Int, timeMs: Int, error: Throwable?) {
                states.add(timeMs to error)
            }

            override fun onReadRemoteRssi(value: Int, status: Int) {
                rssi.add(value)
            }
        })

        // Nothing is reported until initialize runs with the context and a dispatcher over this
        // one session, and the first wait ends on the first state callback.
        session.initialize(StandInLockFixture.context, GattCallbackDispatcher(listOf(session), null))
        StandInLockFixture.runUntil { states.isNotEmpty() }
        assertEquals(BluetoothProfile.STATE_CONNECTED, states.single().first)

        session.readRemoteRssi()
        StandInLockFixture.runUntil { rssi.isNotEmpty() }

        // After disconnect a second entry must arrive with no error, and the session's own
        // connectionState must agree.
        session.disconnect()
        StandInLockFixture.runUntil { states.size == 2 }
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, states[1].first)
        assertNull(states[1].second)
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, session.connectionState)
    }

    @Test
    fun aWriteTheStackRefusesFailsAndTheNextQueuedWriteStillGoes() {
        // A raw connectGatt with an empty callback, since this test exercises only the writer and
        // not a session.
        val gatt = StandInLockFixture.adapter().getRemoteDevice("E1:2D:7A:00:10:04")
            .connectGatt(StandInLockFixture.context, false, object : BluetoothGattCallback() {})
        val writer = BluetoothPacketWriter(20, null)
        // Status 0 is BluetoothGatt.GATT_SUCCESS, so the writer is handed a successful
        // connected-state change by hand.
        writer.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED)
        // No write property: the stack refuses to start the write and no write callback comes.
        val readOnly = BluetoothGattCharacteristic(UUID.randomUUID(), 0, 0)
        val errors = ArrayList<Throwable?>()
        // Each refused write must reach its own listener before the assertion runs, with no looper
        // time, and the first refusal must not hold back the second. The listener's argument is
        // collected but its value is not checked.
        writer.writeCharacteristic(byteArrayOf(1), readOnly) { errors.add(it) }
        writer.writeCharacteristic(byteArrayOf(2), readOnly) { errors.add(it) }
        assertEquals(2, errors.size)
    }
}
