/*
 * Extracts the IglooLock from a MergedLock. Only the V5 variant is accepted; any other variant
 * makes the cast throw ClassCastException.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

internal object MergedLockToLockMapper : Function<MergedLock, IglooLock> {

    override fun apply(lock: MergedLock): IglooLock = toLock(lock)

    fun toLock(lock: MergedLock): IglooLock {
        return (lock as MergedLock.V5).lock
    }
}
