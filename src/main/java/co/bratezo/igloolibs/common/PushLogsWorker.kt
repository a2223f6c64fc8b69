/*
 * Runs as an Android JobService that pushes the V4, V5 and ACC logs kept in a named local database
 * to the API. onStartJob reads the endpoint, app version and database name from the job extras.
 * From these it builds the database helper, config loader and secure API, then starts the three
 * uploaders together off the main thread. When the uploads end or setup fails, finishJob reports
 * it and asks for a reschedule. onStopJob cancels the running uploads through the stored
 * disposable.
 */
package co.bratezo.igloolibs.common

import android.app.job.JobParameters
import android.app.job.JobService
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.error.WrapperException
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PushLogsWorker : JobService() {

    /**
     * Held so that onStopJob can cancel the upload chain started by onStartJob.
     */
    private var disposable: Disposable? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        Timber.d("${this::class.java}, id: ${params?.jobId} job started.")
        try {
            val apiEndpoint = params?.extras?.getString(KEY_API_ENDPOINT)
            val appVersion = params?.extras?.getString(KEY_APP_VERSION)
            val databaseName = params?.extras?.getString(KEY_DATABASE_NAME)
            if (apiEndpoint != null && appVersion != null && databaseName != null) {
                val dbHelper = DbHelper(applicationContext, databaseName)
                val configuration = dbHelper.getDeviceConfiguration2().blockingGet()
                val deviceConfigLoader = DeviceConfigLoader(dbHelper)
                val secureApi = SecureApi(
                    apiEndpoint, appVersion, applicationContext,
                    deviceConfigLoader, dbHelper
                )
                // The merged Completable completes once all three uploaders finish. An error from
                // any of them ends it with that error, and both outcomes call finishJob.
                disposable = Completable.merge(
                    listOf(
                        uploadV4Logs(secureApi, dbHelper),
                        uploadV5Logs(secureApi, dbHelper),
                        uploadAccLogs(secureApi, dbHelper)
                    )
                )
                    .subscribeOn(Schedulers.io())
                    .subscribe({ finishJob(params) }, { e ->
                        Timber.e(e, "${this::class.java}, id: ${params?.jobId} job error.")
                        finishJob(params)
                    })
                // The uploads go on on another thread; finishJob tells the scheduler when they end.
                return true
            } else {
                // Caught just below, so missing extras are logged, then the job is finished and
                // false is returned.
                throw WrapperException.GenericException("Missing values in bundle.")
            }
        } catch (e: Exception) {
            Timber.e(e, "${this::class.java}, id: ${params?.jobId} job error.")
        }
        finishJob(params)
        return false
    }

    private fun finishJob(params: JobParameters?) {
        Timber.d("${this::class.java}, id: ${params?.jobId} job finished.")
        // Passing true asks the scheduler to reschedule the job.
        jobFinished(params, true)
    }

    /**
     * Returning true asks the scheduler to run the job again later.
     */
    override fun onStopJob(params: JobParameters?): Boolean {
        Timber.w("${this::class.java}, id: ${params?.jobId} was stopped prematurely. Scheduling for next window.")
        disposable?.dispose()
        return true
    }

    /**
     * fromCallable runs the uploader only when the merge subscribes to it, and turns any exception
     * it throws into an error signal.
     */
    private fun uploadV4Logs(secureApi: SecureApi, dbHelper: DbHelper): Completable {
        return Completable.fromCallable(V4LogUploader(dbHelper, secureApi))
    }

    private fun uploadV5Logs(secureApi: SecureApi, dbHelper: DbHelper): Completable {
        return Completable.fromCallable(V5LogUploader(dbHelper, secureApi))
    }

    private fun uploadAccLogs(secureApi: SecureApi, dbHelper: DbHelper): Completable {
        return Completable.fromCallable(AccLogUploader(dbHelper, secureApi))
    }

    companion object {
        const val KEY_API_ENDPOINT = "API_ENDPOINT"
        const val KEY_APP_VERSION = "APP_VERSION"
        const val KEY_DATABASE_NAME = "DATABASE_NAME"
    }
}
