/*
 * Runs device prerequisite checks for an activity as RxJava streams: runtime permission requests
 * for Bluetooth and location, Bluetooth adapter state, internet connectivity and location provider
 * state, plus a permission status query, the Android ID and a root check. Permission methods
 * complete at once when both permissions are already granted and otherwise request them through
 * RxPermissions, mapping a denial to a WrapperException.
 */
package app.device

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import co.torvoto.core.error.WrapperException
import io.reactivex.Completable
import io.reactivex.Single

class PermissionManager(
    private val activity: FragmentActivity
) {

    private val permissionHelper = com.tbruyelle.rxpermissions2.RxPermissions(activity)

    fun requestBluetoothPermissions(): Completable {
        return if (permissionHelper.isGranted(Manifest.permission.BLUETOOTH_SCAN) && permissionHelper.isGranted(
                Manifest.permission.BLUETOOTH_CONNECT)) {
            Completable.complete()
        } else {
            // request emits one Boolean that is true only if every listed permission was granted.
            permissionHelper.request(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            ).flatMapCompletable(::mapBluetoothScan)
        }

    }

    fun checkBluetoothEnabled(): Completable {
        val manager =
            activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        // A device with no Bluetooth adapter is treated like one with Bluetooth switched off: both
        // give BluetoothException 708.
        return if (manager.adapter == null || !manager.adapter.isEnabled) Completable.error(
            WrapperException.BluetoothException(
                708
            )
        ) else Completable.complete()

    }

    fun verifyInternet(): Completable {
        // fromAction defers the check until subscription, and the exception it throws becomes the
        // Completable's error.
        return Completable.fromAction { verifyInternetAvailable(this) }
    }

    fun requestLocationPermissions(): Completable {
        return if (permissionHelper.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) && permissionHelper.isGranted(
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            Completable.complete()
        } else {
            permissionHelper.request(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).flatMapCompletable(::mapLocation)
        }

    }

    fun verifyLocationServices(): Completable {
        return Completable.fromAction { checkLocationServices(this) }
    }

    fun checkPermissionStatus(permission: String): Single<PermissionStatus> {

        // The cast assumes blockingFirst() yields a Boolean; any other value throws ClassCastException here.
        val permissionRequestedOnce =
            permissionHelper.shouldShowRequestPermissionRationale(activity, permission)
                .blockingFirst() as Boolean
        val isPermissionGranted = permissionHelper.isGranted(permission)

        // Branches are tried in order: a granted permission is GRANTED; otherwise a true rationale
        // flag gives DENIED_ONCE and a false one DENIED_ALWAYS.
        return when {
            isPermissionGranted -> Single.just(PermissionStatus.GRANTED)
            isPermissionGranted || permissionRequestedOnce -> Single.just(PermissionStatus.DENIED_ONCE)
            isPermissionGranted || !permissionRequestedOnce -> Single.just(PermissionStatus.DENIED_ALWAYS)
            else -> Single.error(Exception("Permission status cannot be determined."))
        }
    }

    fun getAndroidId(): Single<String> {
        // The setting is read immediately; Single.just only wraps the value already obtained.
        return Single.just(
            Settings.Secure.getString(
                activity.applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        )
    }

    fun getUniqueId(context: Context): Single<Boolean> {
        // Also evaluated eagerly; the Single carries RootBeer's rooted verdict for the given
        // context.
        return Single.just(com.scottyab.rootbeer.RootBeer(context).isRooted())
    }

    companion object {
        /**
         * The request result maps to Completable.complete() only when the permissions were granted, and to an
         * error otherwise.
         */
        private fun mapBluetoothScan(it: Boolean) =
            if (it) Completable.complete() else Completable.error(WrapperException.BluetoothException(708))

        private fun verifyInternetAvailable(permissionManager: PermissionManager) {
            val connectivityManager =
                permissionManager.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // Both an active Network and a connected NetworkInfo are needed; a null NetworkInfo
            // makes networkIsConnected null, which also fails the != true test and throws
            // HttpException 100.
            val activeNetwork = connectivityManager.activeNetwork
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            val networkIsConnected = activeNetworkInfo?.isConnected

            if (activeNetwork == null || networkIsConnected != true) {
                throw WrapperException.HttpException(100)
            }
        }

        /**
         * A location denial gives the same BluetoothException 708 as a Bluetooth denial.
         */
        private fun mapLocation(it: Boolean) =
            if (it) Completable.complete() else Completable.error(WrapperException.BluetoothException(708))

        private fun checkLocationServices(permissionManager: PermissionManager) {
            val locationManager =
                permissionManager.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager


            var locationServiceAreRunning = false

            try {
                // Either provider enabled is enough; a failure while querying is logged and
                // rethrown as BluetoothException 708 with the cause, and both providers off throws
                // the same code without one.
                locationServiceAreRunning = (locationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER
                )
                        || locationManager.isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                ))
            } catch (e: Exception) {
                timber.log.Timber.e(e, "Unexpected error occurred while checking for location services status.")
                throw WrapperException.BluetoothException(
                    708,
                    e
                )
            }
            if (!locationServiceAreRunning) {
                throw WrapperException.BluetoothException(708)
            }
        }
    }
}
