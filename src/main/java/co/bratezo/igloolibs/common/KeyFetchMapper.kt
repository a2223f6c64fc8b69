/*
 * Combines each fetched MergedKey with the MergedLock from a pair fixed at construction; the
 * pair's second element is dropped, so it may hold anything or null.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

internal class KeyFetchMapper(
        private val lockPair: Pair<MergedLock, Any?>
) : Function<MergedKey, Pair<MergedLock, MergedKey>> {

    override fun apply(t: MergedKey): Pair<MergedLock, MergedKey> {
        return combineLockAndKey(t)
    }

    private fun combineLockAndKey(it: MergedKey) = Pair(lockPair.first, it)
}
