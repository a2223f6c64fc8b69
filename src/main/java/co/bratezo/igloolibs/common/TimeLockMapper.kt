/*
 * Gets a lock's time as a Long, picking the call by protocol version; a lock and key of different
 * versions throw InvalidKeyException.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function
import io.reactivex.Single

internal class TimeLockMapper(private val key: MergedKey): Function<MergedLock, Single<Long>> {
    override fun apply(t: MergedLock): Single<Long> = getTimeFromLock(t)

    private fun getTimeFromLock(lock: MergedLock): Single<Long> {
        return when {
            // Only the V4 call needs the key's inner key; the V5 result passes through LongMapper
            // unchanged.
            lock is MergedLock.V4 && key is MergedKey.V4 -> lock.lock.getTime(key.key)
            lock is MergedLock.V5 && key is MergedKey.V5 -> lock.lock.getTime().map(LongMapper)
            else -> throw WrapperException.InvalidKeyException()
        }
    }
}
