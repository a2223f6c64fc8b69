/*
 * Asks a MergedLock whether it is open, using a MergedKey fixed at construction to pick the case.
 * A V5 lock with a V5 key returns the lock's isLockOpen Single; V4 with V4 throws
 * OperationNotSupported, and a mixed pairing such as a V5 lock with a V4 key throws
 * InvalidKeyException.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.Single
import io.reactivex.functions.Function

internal class LockOpenCheckMapper(
        private val key: MergedKey
) : Function<MergedLock, Single<Boolean>> {

    override fun apply(t: MergedLock): Single<Boolean> {
        return getLockOpenStatus(t)
    }

    private fun getLockOpenStatus(lock: MergedLock): Single<Boolean> {
        when {
            lock is MergedLock.V4 && key is MergedKey.V4 ->
                throw WrapperException.OperationNotSupported()
            lock is MergedLock.V5 && key is MergedKey.V5 ->
                return lock.lock.isLockOpen()
            else ->
                throw WrapperException.InvalidKeyException()
        }
    }
}
