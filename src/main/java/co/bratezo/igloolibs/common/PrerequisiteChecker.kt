package co.bratezo.igloolibs.common

import android.app.Activity
import io.reactivex.Completable

/**
 * What a lock operation needs of the phone before it starts.
 */
internal object PrerequisiteChecker {

    /**
     * Bluetooth on, then the Bluetooth permissions granted; the first that fails ends the check.
     */
    fun check(activity: Activity): Completable =
        BleUtils.checkBLeReady(activity).andThen(BleUtils.checkPermissions(activity))
}
