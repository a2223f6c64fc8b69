/*
 * Wraps a list of legacy activity logs in LogResult.V4 as is; an empty list is wrapped too.
 */
package app.lock.pairing

import api.user.LogResult
import app.ble.v4.LegacyActivityLog
import kotlin.jvm.internal.Lambda

object LogsToResultMapper : Lambda<LogResult>(1), (List<LegacyActivityLog>) -> LogResult {

    override operator fun invoke(logs: List<LegacyActivityLog>): LogResult = LogResult.V4(logs)

}
