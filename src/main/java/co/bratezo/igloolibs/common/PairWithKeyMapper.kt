/*
 * Pairs each MergedLock it receives with the single MergedKey given at construction. A stream of
 * locks therefore becomes key–lock pairs that all share the same key.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

internal class PairWithKeyMapper(
    private val key: MergedKey
) : Function<MergedLock, Pair<MergedKey, MergedLock>> {

    override fun apply(lock: MergedLock): Pair<MergedKey, MergedLock> = pairWithKey(lock)

    fun pairWithKey(lock: MergedLock): Pair<MergedKey, MergedLock> {
        return Pair(key, lock)
    }
}
