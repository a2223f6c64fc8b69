package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.ActivityLog
import co.bratezo.igloolibs.model.MergedActivityLog
import io.reactivex.functions.Function

internal object ActivityLogFlagPairMapper: Function<Pair<ActivityLog?, Boolean>, Pair<MergedActivityLog.V5, Boolean>> {
    override fun apply(t: Pair<ActivityLog?, Boolean>): Pair<MergedActivityLog.V5, Boolean> = pairActivityLogFlag(t)

    /**
     * Each log becomes a single-element V5 list (an empty one when the lock sent none); the Boolean
     * flag stays paired with it unchanged.
     */
    private fun pairActivityLogFlag(it: Pair<ActivityLog?, Boolean>): Pair<MergedActivityLog.V5, Boolean> =
            Pair(MergedActivityLog.V5(listOfNotNull(it.first)), it.second)
}
