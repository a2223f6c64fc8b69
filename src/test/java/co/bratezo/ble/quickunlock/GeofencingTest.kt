/*
 * Tests the home geofence path under Robolectric with GeofencingStandIn. GeofencingDataSource
 * registers an exit geofence around a centre and radius, the device is moved between points, and
 * events, errors and cancellation are watched through an RxJava test subscriber. Geofence
 * broadcasts are delivered on the main looper, so it is idled after each move or subscription
 * before asserting. The last test covers QuickUnlockManager.setHomeLocation being disposed before
 * any fix arrives.
 */
package co.bratezo.ble.quickunlock

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import co.bratezo.ble.error.Exception.QuickUnlockGeofencingException
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playlocationstub.GeofencingStandIn

/** A place at [latitude], [longitude]. */
internal fun at(latitude: Double, longitude: Double) = Location("test").apply {
    this.latitude = latitude
    this.longitude = longitude
}

/** Moves the device to [location] and lets the geofence events it causes reach their receivers. */
internal fun moveTo(location: Location) {
    GeofencingStandIn.moveTo(location)
    // Geofence events reach their receiver as broadcasts on the main looper; idling delivers them
    // before the caller asserts.
    shadowOf(Looper.getMainLooper()).idle()
}

/** The home geofence: GeofencingDataSource registers it, the manifest's GeofenceBroadcastReceiver hands its events on. */
@RunWith(RobolectricTestRunner::class)
class GeofencingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val home = at(1.3521, 103.8198)
    /**
     * 0.002 degrees of longitude near the equator is about 0.002 × 111 km, roughly 222 m, which is
     * outside the 100 m radius the tests use.
     */
    private val street = at(1.3521, 103.8218)  // about 220 m east

    @Before
    fun setUp() {
        GeofencingStandIn.reset()
        // Fine and background location are both granted before any geofence is registered.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    @Test
    fun leavingHomeReachesTheSubscriberAndCancellingRemovesTheGeofence() {
        // The device starts inside the fence, so the first transition it can make is an exit.
        moveTo(home)
        val events = GeofencingDataSource(context, home, 100f).geofencingObservable.test()
        // Idling lets the subscription's registration finish before it is counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, GeofencingStandIn.registeredCount())

        moveTo(street)
        val exit = events.values().single()
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, exit.geofenceTransition)
        // The event names the data source's own geofence request id and the location that
        // triggered it.
        assertEquals("exampleSdkGeofence", exit.triggeringGeofences!!.single().requestId)
        assertEquals(street.longitude, exit.triggeringLocation!!.longitude, 1e-9)

        // Only exits are registered, so coming home again reports nothing.
        moveTo(home)
        assertEquals(1, events.valueCount())

        // Cancelling the subscriber removes the registered geofence, so the later exit adds no
        // value.
        events.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, GeofencingStandIn.registeredCount())
        moveTo(street)
        assertEquals(1, events.valueCount())
    }

    @Test
    fun aGeofencingErrorEndsItsSubscriberAndLaterExitsStillArrive() {
        moveTo(home)
        val failed = GeofencingDataSource(context, home, 100f).geofencingObservable.test()
        // The broadcast is sent straight to the receiver carrying a Play services error code, as a
        // failed geofence report would arrive.
        context.sendBroadcast(Intent("BleSDK.GeofencingDataSource.action.ACTION_GEOFENCE_EVENT")
            .setClass(context, GeofenceBroadcastReceiver::class.java)
            .putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE))
        shadowOf(Looper.getMainLooper()).idle()
        failed.assertError(QuickUnlockGeofencingException::class.java)

        // A new data source after the error still gets exits, so the failure ended only its own
        // subscriber.
        val events = GeofencingDataSource(context, home, 100f).geofencingObservable.test()
        shadowOf(Looper.getMainLooper()).idle()
        moveTo(street)
        assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, events.values().single().geofenceTransition)
    }

    @Test
    fun aHomeLocationRequestDisposedBeforeTheFirstFixSavesNothing() {
        // Disposed at once, so the GPS fix that follows must not be saved as the home location.
        QuickUnlockManager.setHomeLocation(context, "IGB4A1B2C9").test().dispose()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = home.latitude; longitude = home.longitude }
        shadowOf(context.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(QuickUnlockManager.getHomeLocation(context, "IGB4A1B2C9"))
    }
}
