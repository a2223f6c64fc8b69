/*
 * Keeps the Boolean from the most recent log/flag pair it receives, overwriting earlier values.
 */
package app.lock.command

import co.bratezo.ble.lock.ActivityLog

internal class ActivityLogResultStore : (Pair<ActivityLog, Boolean>) -> Unit {

    /**
     * Starts false, so a check made before any result reports no repeat.
     */
    var shouldRepeat = false
        private set

    override fun invoke(result: Pair<ActivityLog, Boolean>) = storeResult(result)

    fun storeResult(result: Pair<ActivityLog, Boolean>) {
        shouldRepeat = result.second
    }
}
