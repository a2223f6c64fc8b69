/*
 * Starts unpairing by returning the V5 lock's unpair Completable, but only when both the held key
 * and the given lock are V5.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Unpairs a v5 lock
 */
internal class UnpairMapper(
    private val key: MergedKey
) : Function<MergedLock, CompletableSource> {

    override fun apply(t: MergedLock): CompletableSource = t.let {
        unpairLock(it)
    }

    private fun unpairLock(lock: MergedLock): CompletableSource = when {
        // A V5 lock with a non-V5 key also throws InvalidKeyException, which RxJava delivers as
        // the stream's error.
        lock !is MergedLock.V5 || key !is MergedKey.V5 -> {
            throw WrapperException.InvalidKeyException()
        }

        else -> {
            lock.lock.unpair()
        }
    }
}
