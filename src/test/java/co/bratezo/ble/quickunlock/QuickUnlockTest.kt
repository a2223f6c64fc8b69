package co.bratezo.ble.quickunlock

import android.Manifest
import android.content.ComponentName
import android.os.Looper
import app.ble.StandInLockFixture
import co.bratezo.ble.quickunlock.QuickUnlockNotificationState.BLUETOOTH_OFF
import co.bratezo.ble.quickunlock.QuickUnlockNotificationState.LEAVE_HOME
import co.bratezo.ble.quickunlock.QuickUnlockNotificationState.UNLOCK_SUCCESSFUL
import co.bratezo.ble.quickunlock.QuickUnlockNotificationState.WELCOME_HOME
import co.bratezo.igloolibs.model.V5AdminKey
import io.reactivex.observers.TestObserver
import lockstub.StandInLock
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothLeScanner
import playlocationstub.GeofencingStandIn

/**
 * Quick unlock as QuickUnlockManager starts it: the home geofence reports exits, leaving home arms the scan,
 * and coming back within reach of the lock unlocks it and ends the scan.
 */
@RunWith(RobolectricTestRunner::class)
class QuickUnlockTest {
    private val context = RuntimeEnvironment.getApplication()
    private val home = at(1.3521, 103.8198)
    private val street = at(1.3521, 103.8218)  // about 220 m east, outside the 100 m default radius
    private val lock = StandInLock("IGB4A1B2C9", "E1:2D:7A:00:10:09", StandInLockFixture.adminKey)
    private val adapter = StandInLockFixture.adapter()
    private val scanner: ShadowBluetoothLeScanner = shadowOf(adapter.bluetoothLeScanner)
    private val states: TestObserver<QuickUnlockNotificationState> = QuickUnlockManager.observeQuickUnlockState().test()

    private lateinit var service: ServiceController<QuickUnlockService>

    /** Activates quick unlock for [lock] at home, with Android's part of the service start and bind, and leaves home. */
    private fun activateAndLeaveHome(rssiThreshold: Int? = null) {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        GeofencingStandIn.reset()
        moveTo(home)
        service = Robolectric.buildService(QuickUnlockService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindService(
            ComponentName(context, QuickUnlockService::class.java), service.get().onBind(null))
        QuickUnlockManager.setHomeLocation(context, lock.name, home)
        QuickUnlockManager.setScanningInterval(context, 1)
        rssiThreshold?.let { QuickUnlockManager.setRSSIThreshold(context, lock.name, it) }
        val key = V5AdminKey(lock.adminKey!!, ByteArray(16) { it.toByte() }).toSdkConnectionParam()
        QuickUnlockManager.activateQuickUnlock(context, lock.name, key, "lock-1").test().assertComplete()
        service.withIntent(shadowOf(context).nextStartedService).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(scanner.activeScans.isEmpty())

        moveTo(street)
        assertEquals(LEAVE_HOME, states.values().last())
        assertFalse(scanner.activeScans.isEmpty())
    }

    /** Deactivates quick unlock, with Android's part of the service stop. */
    @After
    fun stop() {
        QuickUnlockManager.deactivateQuickUnlock(context, lock.name)
        service.destroy()
    }

    @Test
    fun leavingHomeArmsTheScanAndComingBackToTheLockUnlocksIt() {
        activateAndLeaveHome()
        moveTo(home)
        lock.install(adapter)
        StandInLockFixture.runUntil { states.values().last() == UNLOCK_SUCCESSFUL }
        assertTrue(lock.state.open)
        assertTrue(scanner.activeScans.isEmpty())
    }

    @Test
    fun aSignalWeakerThanTheThresholdWelcomesHomeWithoutUnlocking() {
        activateAndLeaveHome(rssiThreshold = lock.rssi + 10)
        lock.install(adapter)
        StandInLockFixture.runUntil { states.values().last() == WELCOME_HOME }
        assertFalse(lock.state.open)
    }

    @Test
    fun bluetoothSwitchedOffBetweenScanWindowsIsReported() {
        activateAndLeaveHome()
        // The first one-second window has ended; the next scan starts a second later on a timer's thread
        Thread.sleep(1_300)
        shadowOf(adapter).setEnabled(false)
        StandInLockFixture.runUntil { states.values().last() == BLUETOOTH_OFF }
    }
}
