package co.bratezo.igloolibs.common

import android.Manifest
import android.app.Activity
import co.bratezo.igloolibs.error.WrapperException
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Completable

/**
 * The location permissions a location lookup needs.
 */
internal object LocationPermissionsHelper {

    /**
     * Completes when the app holds coarse and fine location; otherwise fails with
     * BluetoothException(708), the code the location checks use.
     */
    fun getInstance(activity: Activity): Completable =
        RxPermissions(activity).request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            .flatMapCompletable { granted ->
                if (granted) Completable.complete() else Completable.error(WrapperException.BluetoothException(708))
            }
}
