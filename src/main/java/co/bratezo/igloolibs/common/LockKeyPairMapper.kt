/*
 * Combines each MergedLock with the stored MergedKey as Pair(lock, key), lock first, so callers
 * destructure it as (lock, key).
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

/**
 * Forwards lock key pair
 */
internal class LockKeyPairMapper(
    private val key: MergedKey
) : Function<MergedLock, Pair<MergedLock, MergedKey>> {

    override fun apply(t: MergedLock): Pair<MergedLock, MergedKey> = t.let {
        lockKeyPair(it)
    }

    /**
     * A new Pair is made on every call.
     */
    private fun lockKeyPair(it: MergedLock): Pair<MergedLock, MergedKey> =
        Pair(it, key)
}
