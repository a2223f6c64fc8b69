/*
 * Scans through BleManager with default settings and checks that the fixture's lock appears with
 * its name, address, lock type, paired flag and protocol minor version.
 */
package app.ble

import android.bluetooth.le.ScanSettings
import co.bratezo.ble.lock.BleManager
import co.bratezo.ble.lock.LockType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LockScanTest {

    @Test
    fun aScanFindsTheStandInLockWithWhatItAdvertises() {
        val lock = StandInLockFixture.lockInRange(name = "IGB4SCAN01", address = "E1:2D:7A:00:20:01")

        // test() subscribes a TestObserver that collects each scan result, and the dispose call at
        // the end stops the scan.
        val scan = BleManager(StandInLockFixture.context).scan(ScanSettings.Builder().build()).test()
        StandInLockFixture.runUntil { scan.values().any { it.name == lock.name } }

        val found = scan.values().first { it.name == lock.name }
        assertEquals(lock.name, found.name)
        assertEquals(lock.address, found.macAddress)
        assertEquals(LockType.DEADBOLT, found.lockType)
        // The lock counts as paired because lockInRange gives it the fixture's admin key.
        assertTrue(found.pairedStatus)
        assertEquals(6, found.protocolMinorVersion)
        scan.dispose()
    }
}
