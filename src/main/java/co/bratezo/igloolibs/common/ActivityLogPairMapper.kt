package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.ActivityLog
import co.bratezo.igloolibs.model.MergedActivityLog
import io.reactivex.functions.Function

internal object ActivityLogPairMapper: Function<Pair<ActivityLog?, Boolean>, Pair<MergedActivityLog.V5, Boolean>> {
    override fun apply(t: Pair<ActivityLog?, Boolean>): Pair<MergedActivityLog.V5, Boolean> = pairActivityLog(t)

    /**
     * Each log becomes a one-element V5 list (an empty one when the lock sent none); the Boolean
     * passes through unchanged beside it.
     */
    private fun pairActivityLog(it: Pair<ActivityLog?, Boolean>): Pair<MergedActivityLog.V5, Boolean> =
            Pair(MergedActivityLog.V5(listOfNotNull(it.first)), it.second)
}
