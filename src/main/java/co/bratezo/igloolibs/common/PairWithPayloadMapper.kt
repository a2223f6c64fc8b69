/*
 * Attaches the MergedLock given at construction to each EKeyPayload emitted, so later steps
 * receive lock and payload together as one Pair.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.EKeyPayload
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

internal class PairWithPayloadMapper(
        private val lock: MergedLock
) : Function<EKeyPayload, Pair<MergedLock, EKeyPayload>> {

    override fun apply(t: EKeyPayload): Pair<MergedLock, EKeyPayload> {
        return pairLockWithPayload(t)
    }

    private fun pairLockWithPayload(it: EKeyPayload) = Pair(lock, it)
}
