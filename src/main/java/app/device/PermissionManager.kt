package app.device

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import co.torvoto.core.error.WrapperException
import xg.b_2
import xg.v_2

class PermissionManager(
    private val activity: FragmentActivity
) {

    private val permissionHelper = rf.b_2(activity)

    fun requestBluetoothPermissions(): b_2 {
        // Both scan and connect must already be held; if either one is missing, both are requested
        // together.
        return if (permissionHelper.h(Manifest.permission.BLUETOOTH_SCAN) && permissionHelper.h(
                Manifest.permission.BLUETOOTH_CONNECT)) {
            b_2.i()
        } else {
            permissionHelper.n(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            ).N(::mapBluetoothScan)
        }

    }

    fun checkBluetoothEnabled(): b_2 {
        val manager =
            activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

        // A device with no Bluetooth adapter is treated the same as one with Bluetooth switched
        // off, and both give code 708.
        return if (manager.adapter == null || !manager.adapter.isEnabled) b_2.w(
            WrapperException.BluetoothException(
                708
            )
        ) else b_2.i()

    }

    fun verifyInternet(): b_2 {
        return b_2.x { verifyInternetAvailable(this) }
    }

    fun requestLocationPermissions(): b_2 {
        return if (permissionHelper.h(Manifest.permission.ACCESS_COARSE_LOCATION) && permissionHelper.h(
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            b_2.i()
        } else {
            permissionHelper.n(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            ).N(::mapLocation)
        }

    }

    fun verifyLocationServices(): b_2 {
        return b_2.x { checkLocationServices(this) }
    }

    fun checkPermissionStatus(permission: String): v_2<PermissionStatus> {

        // The cast assumes g() yields a Boolean; any other value throws ClassCastException here.
        val permissionRequestedOnce =
            permissionHelper.q(activity, permission)
                .g() as Boolean
        val isPermissionGranted = permissionHelper.h(permission)

        return when {
            // Granted is checked first, so a permission that is held never reports a denial.
            isPermissionGranted -> v_2.t(PermissionStatus.GRANTED)
            isPermissionGranted || permissionRequestedOnce -> v_2.t(PermissionStatus.DENIED_ONCE)
            isPermissionGranted || !permissionRequestedOnce -> v_2.t(PermissionStatus.DENIED_ALWAYS)
            else -> v_2.m(Exception("Permission status cannot be determined."))
        }
    }

    fun getAndroidId(): v_2<String> {
        return v_2.t(
            Settings.Secure.getString(
                activity.applicationContext.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        )
    }

    fun getUniqueId(context: Context): v_2<Boolean> {
        return v_2.t(pf.b_2(context).n())
    }

    companion object {
        /**
         * The granted flag is ignored, so the request result always maps to b_2.i() whatever its
         * value.
         */
        private fun mapBluetoothScan(it: Boolean) = b_2.i()

        private fun verifyInternetAvailable(permissionManager: PermissionManager) {
            val connectivityManager =
                permissionManager.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            // Both an active Network and a connected NetworkInfo are required; a null NetworkInfo
            // counts as not connected.
            val networkIsConnected = activeNetworkInfo?.isConnected

            if (activeNetwork == null || networkIsConnected != true) {
                throw WrapperException.HttpException(100)
            }
        }

        private fun mapLocation(it: Boolean) = b_2.i()

        private fun checkLocationServices(permissionManager: PermissionManager) {
            val locationManager =
                permissionManager.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager


            // This starts as false, so if neither provider reports as enabled, the check below
            // throws.
            var locationServiceAreRunning = false

            try {
                // Either the network provider or the GPS provider being enabled is enough.
                locationServiceAreRunning = (locationManager.isProviderEnabled(
                    LocationManager.NETWORK_PROVIDER
                )
                        || locationManager.isProviderEnabled(
                    LocationManager.GPS_PROVIDER
                ))
            } catch (e: Exception) {
                // Any failure while querying the providers is logged and rethrown with the same
                // 708 code, keeping the cause.
                kn.a_2.b(e, "Unexpected error occurred while checking for location services status.")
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
