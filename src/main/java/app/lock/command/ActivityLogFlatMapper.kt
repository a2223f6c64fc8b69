package app.lock.command

import co.bratezo.ble.lock.ActivityLog
import xg.v_2
import xg.z_2

internal class ActivityLogFlatMapper(
    private val logs: List<ActivityLog>,
) : (ActivityLog) -> z_2<List<ActivityLog>> {

    /**
     * Ignores the argument; passes v_2.t a copy of all logs.
     */
    override fun invoke(it: ActivityLog) = v_2.t(logs.toList())
}
