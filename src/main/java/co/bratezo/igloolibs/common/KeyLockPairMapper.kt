/*
 * Pairs each incoming MergedLock with the key captured at construction, key first;
 * LockKeyPairMapper builds the same pair in the opposite order.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

/**
 * Forwards key lock pair
 */
internal class KeyLockPairMapper(
    private val key: MergedKey
) : Function<MergedLock, Pair<MergedKey, MergedLock>> {

    override fun apply(t: MergedLock): Pair<MergedKey, MergedLock> = t.let {
        keyLockPair(it)
    }

    private fun keyLockPair(lock: MergedLock): Pair<MergedKey, MergedLock> =
        Pair(key, lock)
}
