/*
 * Moves V5 log entries from the local database to the server in batches of at most 20, as a
 * Callable run by the log-pushing job. Each round fetches a batch, submits it through the secure
 * API, then deletes exactly those entries. A non-null error from either step is logged and thrown,
 * so nothing later in that run is attempted.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry.LogType
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.concurrent.Callable

internal class V5LogUploader(
    private val helper: DbHelper,
    private val secureApi: SecureApi
) : Callable<Unit> {

    override fun call() {
        submitAndDeleteLogs()
    }

    private fun submitAndDeleteLogs() {
        while (true) {
            val logEntries = helper.getFirstNLogs(20, LogType.V5).blockingGet()
            Timber.d("Found ${logEntries.size} to submit to server.")
            if (logEntries.isEmpty()) {
                Timber.d("No logs to submit to server. Ending job.")
                break
            }
            val submissionError = secureApi.insertV5Logs(logEntries)
                .subscribeOn(Schedulers.io())
                .blockingGet()
            if (submissionError != null) {
                Timber.e(submissionError, "Error on attempting to submit V5 logs to server.")
                throw submissionError
            } else {
                Timber.d("Successfully submitted logs to server.")
            }
            // Deletion waits for a successful submit, so a log is never removed before the server
            // has taken it. If deletion fails after submission, the entries stay stored.
            val deletionError = helper.deleteLogs(logEntries).blockingGet()
            if (deletionError != null) {
                Timber.e(deletionError, "Error on attempting to delete V5 logs from local db.")
                throw deletionError
            } else {
                Timber.d("Successfully deleted logs from local.")
            }
            // Keep going while any log of this type is left
            if (helper.getFirstNLogs(1, LogType.V5).blockingGet().isEmpty()) {
                break
            }
        }
    }
}
