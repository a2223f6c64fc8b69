/*
 * Chooses how to unpair a given lock based on the versions of both that lock and the key supplied
 * at construction.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class UnpairByKeyFunction(
    private val key: MergedKey
) : Function<MergedLock, CompletableSource> {

    override fun apply(lock: MergedLock): CompletableSource = unpairWithKey(lock)

    fun unpairWithKey(lock: MergedLock): CompletableSource {
        // The versions must match. A V4 lock is unpaired with the V4 key's key, and a V5 lock is
        // unpaired without one. A mismatch throws InvalidKeyException from apply instead of
        // returning a failing Completable.
        return if (lock is MergedLock.V4 && key is MergedKey.V4) {
            lock.lock.unpair(key.key)
        } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
            lock.lock.unpair()
        } else {
            throw WrapperException.InvalidKeyException()
        }
    }
}
