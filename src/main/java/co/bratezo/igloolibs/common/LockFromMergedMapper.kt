/*
 * Unwraps the IglooLock from a MergedLock; any MergedLock that is not V5 fails the cast with
 * ClassCastException.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

internal object LockFromMergedMapper : Function<MergedLock, IglooLock> {

    override fun apply(t: MergedLock): IglooLock {
        return getLock(t)
    }

    private fun getLock(it: MergedLock) = (it as MergedLock.V5).lock
}
