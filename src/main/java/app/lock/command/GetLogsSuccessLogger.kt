/*
 * Formats a success message that lists each log's text on its own line, using the text mapper for
 * each entry.
 */
package app.lock.command

import co.bratezo.ble.lock.ActivityLog

internal object GetLogsSuccessLogger : (List<ActivityLog>) -> Unit {

    override fun invoke(logs: List<ActivityLog>) = logLogs(logs)

    fun logLogs(logs: List<ActivityLog>) {
        // Only builds the message; nothing is logged.
        "Success: getLogs(). \nResult: ${logs.joinToString("\n", transform = ActivityLogTextMapper)}"
    }
}
