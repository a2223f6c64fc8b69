package app.lock.command

import co.bratezo.ble.lock.ActivityLog
import io.reactivex.Single
import io.reactivex.SingleSource

internal class ActivityLogFlatMapper(
    private val logs: List<ActivityLog>,
) : (ActivityLog) -> SingleSource<List<ActivityLog>> {

    /**
     * Ignores the argument; passes Single.just a copy of all logs.
     */
    override fun invoke(it: ActivityLog) = Single.just(logs.toList())
}
