/*
 * Fetches the battery level of a lock, supporting only a V5 lock paired with a V5 key.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function
import io.reactivex.Single

internal class LockBatteryLevelMapper(private val key: MergedKey): Function<MergedLock, Single<Int>> {
    override fun apply(t: MergedLock): Single<Int> = getBatteryLevelForLock(t)

    /**
     * Any V4 lock or V4 key lands in the else branch and throws InvalidKeyException from apply.
     */
    private fun getBatteryLevelForLock(lock: MergedLock): Single<Int> = when {
        lock is MergedLock.V5 && key is MergedKey.V5 -> lock.lock.getBatteryLevel()
        else -> throw WrapperException.InvalidKeyException()
    }
}
