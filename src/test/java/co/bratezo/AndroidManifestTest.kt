/*
 * Checks the manifest's declarations through the package manager Robolectric builds from it. It
 * checks the package name, three services by class name, the job-service permission on the log
 * worker, the one receiver for the geofence action, and a set of requested permissions.
 */
package co.bratezo

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Robolectric reads src/main/AndroidManifest.xml (through test_config.properties and aapt's resource APK). */
@RunWith(RobolectricTestRunner::class)
class AndroidManifestTest {
    private val context = RuntimeEnvironment.getApplication()
    private val pm = context.packageManager

    @Test
    fun servicesReceiverAndPermissionsAreDeclared() {
        assertEquals("co.bratezo", context.packageName)
        for (service in listOf("co.bratezo.igloolibs.bluetooth.LockService", "co.bratezo.ble.quickunlock.QuickUnlockService",
                "co.bratezo.ble.service.BleService")) {
            // getServiceInfo throws when the component isn't declared, so each lookup is itself a
            // check. The name comparison then confirms the class.
            assertEquals(service, pm.getServiceInfo(ComponentName(context, service), 0).name)
        }
        val worker = pm.getServiceInfo(ComponentName(context, "co.bratezo.igloolibs.common.PushLogsWorker"), 0)
        assertEquals("android.permission.BIND_JOB_SERVICE", worker.permission)

        val geofenceEvent = Intent("BleSDK.GeofencingDataSource.action.ACTION_GEOFENCE_EVENT").setPackage(context.packageName)
        // single() fails if no receiver, or more than one, in this package answers the action.
        assertEquals("co.bratezo.ble.quickunlock.GeofenceBroadcastReceiver",
            pm.queryBroadcastReceivers(geofenceEvent, 0).single().activityInfo.name)

        val requested = pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!.toSet()
        // containsAll only needs these to be present, so extra requested permissions don't fail
        // the test.
        assertTrue(requested.containsAll(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)))
    }
}
