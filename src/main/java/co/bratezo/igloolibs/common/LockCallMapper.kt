/*
 * Chooses the lock command from a MergedLock and a MergedKey fixed at construction. Only a V5 lock
 * with a V5 key yields a CompletableSource, which locks with the current time passed through
 * encodeTimestamp. A V4 lock with a V4 key throws OperationNotSupported, any mixed pairing throws
 * InvalidKeyException, and RxJava turns either throw into a downstream error.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.util.encodeTimestamp
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class LockCallMapper(
        private val key: MergedKey
) : Function<MergedLock, CompletableSource> {

    override fun apply(t: MergedLock): CompletableSource {
        return lockDevice(t)
    }

    private fun lockDevice(lock: MergedLock): CompletableSource {
        when {
            lock is MergedLock.V4 && key is MergedKey.V4 ->
                throw WrapperException.OperationNotSupported()
            lock is MergedLock.V5 && key is MergedKey.V5 ->
                return lock.lock.lock(encodeTimestamp(System.currentTimeMillis()))
            else ->
                throw WrapperException.InvalidKeyException()
        }
    }
}
