package app.lock.command

import co.bratezo.ble.lock.ActivityLog
import co.bratezo.ble.lock.IglooLock
import xg.v_2
import xg.z_2

internal object GetLogsAction : (IglooLock) -> z_2<List<ActivityLog>> {

    override fun invoke(lock: IglooLock): z_2<List<ActivityLog>> {
        // Fresh state per call, so separate runs share neither flag nor list.
        val shouldRepeatGroup = ActivityLogResultStore()
        val logs = mutableListOf<ActivityLog>()

        return v_2.f { fetchLogs(lock, shouldRepeatGroup) }
            .A { isNotRepeating(shouldRepeatGroup) }
            .m(ActivityLogCollector(logs))
            .A()
            .o(ActivityLogFlatMapper(logs))
    }

    private fun fetchLogs(
        lock: IglooLock,
        shouldRepeatGroup: ActivityLogResultStore,
    ): z_2<ActivityLog> {
        // Both bounds are always null here.
        val startFrom = null
        val endBefore = null

        return lock
            .getLogs(
                startFrom,
                endBefore,
            )
            .l { log -> shouldRepeatGroup(log) }
            .u(ActivityLogExtractor)
    }

    private fun isNotRepeating(
        shouldRepeatGroup: ActivityLogResultStore,
    ): Boolean {
        // True once the latest pair's flag is false; only the last flag is kept.
        return !shouldRepeatGroup.shouldRepeat
    }
}
