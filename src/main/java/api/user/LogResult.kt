/*
 * Wraps activity logs by lock version, keeping V4 legacy logs and V5 logs as distinct types.
 */
package api.user

import app.ble.v4.LegacyActivityLog
import co.bratezo.ble.lock.ActivityLog

sealed class LogResult {
    data class V4(val logs:Collection<LegacyActivityLog>) : LogResult()
    data class V5(val logs:Collection<ActivityLog>) : LogResult()

}
