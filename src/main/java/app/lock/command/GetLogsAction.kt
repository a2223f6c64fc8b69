/*
 * Reads a lock's activity log in rounds until the flag returned with a log is false, collects the
 * log from each round into a list, and emits that list once.
 */
package app.lock.command

import co.bratezo.ble.lock.ActivityLog
import co.bratezo.ble.lock.IglooLock
import io.reactivex.Single
import io.reactivex.SingleSource

internal object GetLogsAction : (IglooLock) -> SingleSource<List<ActivityLog>> {

    override fun invoke(lock: IglooLock): SingleSource<List<ActivityLog>> {
        // A new store and list on each invoke, so separate calls share no state.
        val shouldRepeatGroup = ActivityLogResultStore()
        val logs = mutableListOf<ActivityLog>()

        // defer makes each repeat call getLogs again; repeatUntil checks the flag after each
        // round, so flags true, true, false give three rounds and three collected logs;
        // lastOrError waits for completion, and flatMap then swaps the last log for a copy of the
        // list.
        return Single.defer { fetchLogs(lock, shouldRepeatGroup) }
            .repeatUntil { isNotRepeating(shouldRepeatGroup) }
            .doOnNext(ActivityLogCollector(logs))
            .lastOrError()
            .flatMap(ActivityLogFlatMapper(logs))
    }

    private fun fetchLogs(
        lock: IglooLock,
        shouldRepeatGroup: ActivityLogResultStore,
    ): SingleSource<ActivityLog> {
        // Both bounds are null, so every round asks without a range.
        val startFrom = null
        val endBefore = null

        return lock
            .getLogs(
                startFrom,
                endBefore,
            )
            .doOnSuccess { log -> shouldRepeatGroup(log) }
            .map(ActivityLogExtractor)
    }

    private fun isNotRepeating(
        shouldRepeatGroup: ActivityLogResultStore,
    ): Boolean {
        return !shouldRepeatGroup.shouldRepeat
    }
}
