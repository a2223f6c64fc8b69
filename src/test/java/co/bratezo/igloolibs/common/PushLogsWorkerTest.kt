/*
 * Runs PushLogsWorker as a JobScheduler job against the test back end and checks what happens to
 * the local log queue. The run helper starts the job service with the given extras and polls until
 * the service reports the job finished. The first test takes those extras from the job that
 * IglooApi.startBackgroundLogsWorker schedules, and the second test builds them by hand. Logs that
 * upload leave the queue, while a rejected upload keeps its log and asks for a reschedule.
 */
package co.bratezo.igloolibs.common

import android.app.Activity
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.PersistableBundle
import co.bratezo.ble.lock.ActivityLog
import co.bratezo.igloolibs.api.Backend
import co.bratezo.igloolibs.api.Backend.pairV5
import co.bratezo.igloolibs.api.Backend.signedIn
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.model.ResponseData
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The background job IglooApi.startBackgroundLogsWorker schedules, as JobScheduler runs it. */
@RunWith(RobolectricTestRunner::class)
class PushLogsWorkerTest {

    private fun run(extras: PersistableBundle): PushLogsWorker {
        val worker = Robolectric.buildService(PushLogsWorker::class.java).create().get()
        // Job id 199 is the id under which the scheduled job is looked up; the other arguments are
        // left null, zero or false.
        val params = JobParameters(null, null, 199, extras, null, null, 0, false, false, false, null, null, null)
        worker.onStartJob(params)
        val deadline = System.currentTimeMillis() + 10_000
        // The work finishes off the calling thread, so the helper polls every 20 ms for up to ten
        // seconds before asserting.
        while (!shadowOf(worker).isJobFinished && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(shadowOf(worker).isJobFinished)
        return worker
    }

    @Test
    fun queuedLogsGoToTheServerAndLeaveTheQueue() {
        val session = signedIn()
        val key = pairV5(session)
        val userId = session.user._id
        // 23 lock logs plus one accessory log, all for the same lock id, giving the 24 that the
        // back end counts at the end.
        val logs = (1..23).map { LogEntry(userId, key._id, ActivityLog(key.lockName, "log-$it"), LogEntry.LogType.V5) } +
            LogEntry(userId, key._id, ActivityLog(key.lockName, "acc-log"), LogEntry.LogType.ACC)
        // Made in one loop, each log still has its own id
        assertEquals(24, logs.map { JsonParser.parseString(it.log).asJsonObject["id"].asString }.toSet().size)
        // The queue is filled before the job is scheduled, so the first run has all 24 entries to
        // send.
        session.db.saveLogs2(logs).blockingAwait()

        // Scheduled as the app schedules it; the worker runs with the job's own extras.
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        // The database name follows the same db-<email> form that the second test passes as
        // DATABASE_NAME.
        IglooApi(activity, Backend.server.baseUrl(), "1.0", false, "db-${session.email}").startBackgroundLogsWorker()
        val job = activity.getSystemService(JobScheduler::class.java)!!.getPendingJob(199)!!
        // The pending job must name PushLogsWorker as its service, so the extras it carries are
        // the ones that worker receives.
        assertEquals(PushLogsWorker::class.java.name, job.service.className)
        run(job.extras)

        // An empty queue shows that every entry was uploaded and then deleted, the accessory log
        // included.
        assertTrue(session.db.getFirstNLogs(100).blockingGet().isEmpty())
        val activities = ResponseData(session.api.getActivitiesByLockId(key._id, 1, 100, null).blockingGet())
        assertEquals(24, activities.total)
    }

    @Test
    fun aRejectedUploadStaysQueuedAndTheJobStillFinishes() {
        val session = signedIn()
        // A log for a lock id the back end does not know, so its upload is rejected.
        session.db.saveLogs2(listOf(LogEntry(session.user._id, "no-such-lock", ActivityLog("IGP-X", "log"), LogEntry.LogType.V5))).blockingAwait()

        val worker = run(PersistableBundle().apply {
            putString("API_ENDPOINT", Backend.server.baseUrl())
            putString("APP_VERSION", "1.0")
            putString("DATABASE_NAME", "db-${session.email}")
        })

        // The job still finishes but asks to be rescheduled, and the log stays queued for that
        // retry.
        assertTrue(shadowOf(worker).isRescheduleNeeded)
        assertEquals(1, session.db.getFirstNLogs(100).blockingGet().size)
    }
}
