package co.bratezo.igloolibs.common

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import co.bratezo.igloolibs.error.WrapperException
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable

/**
 * Checks run before talking to a lock over Bluetooth. Both fail with BluetoothException(708).
 */
internal object BleUtils {

    /**
     * Fails when the device has no Bluetooth adapter or Bluetooth is switched off. The adapter is
     * read when the Completable is subscribed.
     */
    fun checkBLeReady(activity: Activity): Completable = Completable.fromAction {
        val manager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (manager?.adapter?.isEnabled != true) {
            throw WrapperException.BluetoothException(708)
        }
    }

    /**
     * Fails unless the app holds every permission a Bluetooth scan and connection need: scan and
     * connect from Android 12 on, Bluetooth and fine location before it.
     */
    fun checkPermissions(activity: Activity): Completable {
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return RxPermissions(activity).request(*permissions)
            .flatMapCompletable { granted ->
                if (granted) Completable.complete() else Completable.error(WrapperException.BluetoothException(708))
            }
    }
}
