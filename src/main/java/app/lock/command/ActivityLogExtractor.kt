/*
 * Unwraps a log/flag pair, returning the ActivityLog and dropping the Boolean.
 */
package app.lock.command

import co.bratezo.ble.lock.ActivityLog

internal object ActivityLogExtractor : (Pair<ActivityLog, Boolean>) -> ActivityLog {
    override fun invoke(it: Pair<ActivityLog, Boolean>): ActivityLog = it.first
}
