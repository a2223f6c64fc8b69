/*
 * Checks that PrerequisiteChecker.check refuses with a BluetoothException of status 708 while
 * Bluetooth is off. It refuses with the same status while Bluetooth is on but the scan and connect
 * permissions are not granted, and it completes only once both conditions hold. All three steps
 * use one activity and one adapter, and each step changes a single condition before checking
 * again.
 */
package co.bratezo.igloolibs.common

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import co.bratezo.igloolibs.error.WrapperException
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrerequisiteCheckerTest {

    @Test
    fun lockOperationsNeedBluetoothOnAndItsPermissionsGranted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

        shadowOf(adapter).setEnabled(false)
        PrerequisiteChecker.check(activity).test().assertError { it is WrapperException.BluetoothException && it.status == 708 }

        shadowOf(adapter).setEnabled(true)
        // Turning Bluetooth on is not enough by itself: without the permissions the same status
        // comes back.
        PrerequisiteChecker.check(activity).test().assertError { it is WrapperException.BluetoothException && it.status == 708 }

        shadowOf(activity.application).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        PrerequisiteChecker.check(activity).test().assertComplete()
    }
}
