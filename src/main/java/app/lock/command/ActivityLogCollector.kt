/*
 * Appends every ActivityLog it is invoked with to the caller-owned list, which the caller reads
 * afterwards.
 */
package app.lock.command

import co.bratezo.ble.lock.ActivityLog

internal class ActivityLogCollector(
    private val logs: MutableList<ActivityLog>,
) : (ActivityLog) -> Unit {

    override fun invoke(log: ActivityLog) = addLog(log)

    fun addLog(log: ActivityLog) {
        logs.add(log)
    }
}
