/*
 * Reads a lock's battery level, provided the lock and this mapper's key are the same protocol
 * version.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function
import io.reactivex.Single

internal class BatteryLevelLockMapper(private val key: MergedKey): Function<MergedLock, Single<Int>> {
    override fun apply(t: MergedLock): Single<Int> = getBatteryLevelForLock(t)

    /**
     * Mismatched versions, such as a V4 lock with a V5 key, throw InvalidKeyException from apply
     * instead of returning a Single.
     */
    private fun getBatteryLevelForLock(lock: MergedLock): Single<Int> = when {
        lock is MergedLock.V4 && key is MergedKey.V4 -> lock.lock.getBatteryLevel()
        lock is MergedLock.V5 && key is MergedKey.V5 -> lock.lock.getBatteryLevel()
        else -> throw WrapperException.InvalidKeyException()
    }
}
