package co.bratezo.igloolibs.common

import android.app.Activity
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import androidx.annotation.Keep
import co.bratezo.ble.dfu.DfuManager
import co.bratezo.ble.dfu.DfuPackage
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.bluetooth.downloadDfuPackage
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.ReturnValue
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import timber.log.Timber

@Keep
class IglooApi {

    companion object {

        /**
         * Reads and writes the top-level DEBUG flag, so the setting applies process-wide.
         */
        var debug: Boolean
            get() = DEBUG
            set(value) {
                DEBUG = value
            }

        /**
         * PublishSubject is shared by every instance. Subscribers receive only the lists submitted
         * after they subscribe.
         */
        val submittedLogsStream: Subject<List<LogEntry>> = PublishSubject.create()
    }

    private val activity: Activity
    private val apiEndPoint: String

    private val appVersion: String

    private val dbHelper: DbHelper

    private val backgroundJobId: Int

    val backgroundJobInterval: Long

    private var initCalled = false

    /**
     * Concurrent map, because packages are stored from Rx callbacks that may run on other threads.
     */
    private val downloadedDfuPackages: MutableMap<String, DfuPackage> = ConcurrentHashMap()

    private val firmwareNames = HashMap<String, String>()

    /**
     *
     * Sets the relock alarm of the lock
     *
     * @param lockId Lock ID of the lock to control
     * @param enabled Enable or Disable the relock alarm
     * @param delay If enabling the relock alarm, delay dictates the lock re-enablement time.
     *              If disabling the relock alarm, specify null
     *
     * @param lock The lock to control
     *
     * @return A RxJava completable
     *
     */
    fun setRelockAlarm(lockId: String, enabled: Boolean, delay: Int?, lock: MergedLock? = null): Completable {
        // The backend relock call runs only after the lock update completes. A null delay is sent
        // to the backend as 0. The 60 second timeout covers the whole chain.
        val completable = doPrerequisiteChecks()
                .doOnSubscribe(RelockAlarmLogger(lockId, enabled, delay))
                .andThen(dbHelper.getIglooKey(lockId))
                .flatMapCompletable { lockKeyPair ->
                    lockService
                            .getLock(lockKeyPair.lockName, lockKeyPair)
                            .flatMapCompletable {
                                // The V4 check must stay ahead of the next one. Otherwise a
                                // matching V4 lock and key would be reported as an invalid key
                                // instead of an unsupported operation.
                                if (it is MergedLock.V4 && lockKeyPair is MergedKey.V4) {
                                    throw WrapperException.OperationNotSupported()
                                }
                                // Past this point only a V5 lock with a V5 key is accepted. Any
                                // other pairing, mixed versions included, fails as an invalid key.
                                if (it !is MergedLock.V5 || lockKeyPair !is MergedKey.V5) {
                                    throw WrapperException.InvalidKeyException()
                                }
                                it.lock.setRelockAlarm(enabled, delay)
                            }
                }
                .andThen(getSecureApi().setRelockAlarm(lockId, delay
                        ?: 0))
                .timeout(60, TimeUnit.SECONDS)

        return includeDebugAndErrorOperators(completable, "setRelockAlarm")
    }

    /**
     * A convenience combination of syncTime(), getBatteryLevel() and getLogs() From igloolibs.
     * Returns the battery level
     */
    fun syncLockData(lockId: String): Single<ReturnValue<Int>> {
        // The battery level is read before the logs and re-emitted after getLogs completes. A log
        // failure fails the whole call.
        return syncTime(lockId).andThen(getBatteryLevel(lockId))
                .flatMap { batteryLevel ->
                    getLogs(lockId).andThen(Single.just(batteryLevel))
                }
    }

    /**
     * A convenience combination of unlock(), syncTime(), getLogs(), batteryLevel From igloolibs.
     * Returns the battery level
     */
    fun unlockAndSyncData(lockId: String): Single<ReturnValue<Int>> {
        // Steps run in order and stop at the first failure, so nothing syncs unless the unlock
        // succeeds.
        return unlock(lockId)
                .andThen(syncTime(lockId))
                .andThen(getLogs(lockId))
                .andThen(getBatteryLevel(lockId))
    }

    /**
     * Another convenience combination of syncTime(), getLogs(). From igloolibs
     */
    fun syncTimeAndGetActivities(lockId: String): Completable {
        // Errors are converted through handleThrowable, without the debug logging operators.
        return syncTime(lockId)
                .andThen(getLogs(lockId))
                .onErrorResumeNext { Completable.error(it.handleThrowable()) }
    }

    /**
     * Another convenience combination of unlock(), syncTime(), getBatteryLevel(). From igloolibs
     * Returns the battery level
     */
    fun unlockWithSyncTimeAndGetBatteryLevel(lockId: String): Single<ReturnValue<Int>> {
        return unlock(lockId)
                .andThen(syncTime(lockId))
                .andThen(getBatteryLevel(lockId))
                .let { includeDebugAndErrorOperators(it, "unlockWithSyncTimeAndGetBatteryLevel") }
    }

    // region Local Storage Management

    // Schedules a periodic job that pushes the stored logs while a network is available
    fun startBackgroundLogsWorker() {
        Timber.i("startBackgroundLogsWorker()")

        val persistableBundle = PersistableBundle()
        // The job runs outside this instance, so it gets the endpoint and app version through its
        // extras.
        persistableBundle.putString("API_ENDPOINT", apiEndPoint)
        persistableBundle.putString("APP_VERSION", appVersion)

        val serviceComponent = ComponentName(activity.applicationContext, PushLogsWorker::class.java)
        // Scheduling with the same job id replaces a job already scheduled under that id.
        val builder = JobInfo.Builder(backgroundJobId, serviceComponent)
                .setExtras(persistableBundle)
                .setPeriodic(backgroundJobInterval)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)

        val jobInfo = builder.build()
        val jobScheduler = (activity.application.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
        jobScheduler.schedule(jobInfo)
    }

    fun cancelBackgroundLogsWorker() {
        val jobScheduler = (activity.application.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler)
        // Cancels by the same id used when scheduling.
        jobScheduler.cancel(backgroundJobId)
    }

    fun observeSubmittedLogs(): Observable<List<LogEntry>> {
        // See companion obj
        return submittedLogsStream.share()
    }

    fun hasPendingLogsToSubmit(): Boolean {
        // blockingGet blocks the calling thread until the query returns.
        val logs = dbHelper.getFirstNLogs(1).blockingGet()
        // True if any log of any type is stored.
        return logs.size > 0
    }

    // endregion

    private fun submitStoredLogsToServer(): Completable {
        val v4Inserts = submitStoredLogsToServer(LogEntry.LogType.V4)

        val v5Inserts = submitStoredLogsToServer(LogEntry.LogType.V5)

        val ACCInsertsToPadLockService = submitStoredLogsToServer(LogEntry.LogType.ACC)

        val v4CustomInserts = submitStoredLogsToServer(LogEntry.LogType.V4_CUSTOM)

        val v5CustomInserts = submitStoredLogsToServer(LogEntry.LogType.V5_CUSTOM)

        val ACCCustomInsertsToPadLockService = submitStoredLogsToServer(LogEntry.LogType.ACC_CUSTOM)

        // mergeDelayError lets all six log types finish even when one fails. The error is only
        // reported after every stream has terminated.
        return Completable.mergeDelayError(listOf(v4Inserts, v5Inserts, ACCInsertsToPadLockService, v4CustomInserts, v5CustomInserts, ACCCustomInsertsToPadLockService))
    }

    /**
     * Takes a page of N logs (30) and inserts them into the secure api endpoint
     * If the insert is successful, those logs are deleted from the DB.
     * Repeats until no logs of the given type are left.
     */
    // substitute your backend API calls accordingly
    private fun submitStoredLogsToServer(logType: LogEntry.LogType): Completable {
        return dbHelper
                .getDeviceConfiguration()
                .flatMap {
                    // Logs are read in pages of 30 per type.
                    dbHelper.getFirstNLogs(30, logType)
                }
                .flatMap { logs ->
                    if (logs.isEmpty()) {
                        // An empty page still flows on to deleteLogs as an empty list.
                        return@flatMap Single.just(logs)
                    } else {
                        // V5 and V5_CUSTOM go to insertV5Logs. V4_CUSTOM and the final fallback
                        // (V4) go to insertV4Logs. ACC and ACC_CUSTOM go to insertAccLogs.
                        if (logType == LogEntry.LogType.V5) {
                            getSecureApi().insertV5Logs(logs)
                                    .andThen(Single.just(logs))
                        } else if (logType == LogEntry.LogType.V4_CUSTOM) {
                            getSecureApi().insertV4Logs(logs)
                                    .andThen(Single.just(logs))
                        } else if (logType == LogEntry.LogType.V5_CUSTOM) {
                            getSecureApi().insertV5Logs(logs)
                                    .andThen(Single.just(logs))
                        } else if (logType == LogEntry.LogType.ACC || logType == LogEntry.LogType.ACC_CUSTOM) {
                            getSecureApi().insertAccLogs(logs)
                                    .andThen(Single.just(logs))
                        } else {
                            getSecureApi().insertV4Logs(logs)
                                    .andThen(Single.just(logs))
                        }
                    }
                }
                .flatMapCompletable {
                    // Logs are deleted only after the insert completes. A failed insert leaves the
                    // page in the database for the next run.
                    dbHelper.deleteLogs(it)
                }
                .repeatUntil {
                    dbHelper
                            .getFirstNLogs(1, logType)
                            .blockingGet()
                            .isEmpty()
                }
    }

    /**
     * check throws IllegalStateException at subscription time, not when the Completable is
     * created.
     */
    private fun checkInitCalled(): Completable = Completable.fromAction { check(initCalled) }

    /**
     * Loggers sit before the error mapper, so they see the raw error before it is replaced.
     */
    private fun <T> includeDebugAndErrorOperators(observable: Observable<T>, methodName: String) = observable
            .doOnSubscribe(LockIdSubscribeLogger(methodName))
            .doOnError(ErrorLogger(methodName))
            .doOnNext(NextLogger(methodName))
            .doOnComplete(CompleteLogger(methodName))
            .onErrorResumeNext(ErrorToObservableMapper)

    private fun <T> includeDebugAndErrorOperators(single: Single<T>, methodName: String) = single
            .doOnSubscribe(SubscribeLogger2(methodName))
            .doOnError(ErrorConsumerLogger(methodName))
            .doOnSuccess(SuccessLogger(methodName))
            .onErrorResumeNext(ErrorToSingleFallback)

    private fun includeDebugAndErrorOperators(completable: Completable, methodName: String) = completable
            .doOnSubscribe(SubscribeLogger(methodName))
            .doOnError(ErrorWithCallLogger(methodName))
            .doOnComplete(SuccessWithCallLogger(methodName))
            .onErrorResumeNext(ErrorToSingleMapper)

    /**
     *
     * Things to run before any of the igloolibs api calls
     */
    private fun doPrerequisiteChecks() = checkInitCalled().andThen(SecureApi.checkAccess(activity.applicationContext)).andThen(PrerequisiteChecker.check(activity))

// region DFU

    /**
     * Checks whether a DFU is needed for the lock.
     * With allowPatch set, the lock's current firmware version is reported to the backend first.
     */
    fun checkDfuNeeded(
            lockId: String,
            allowPatch: Boolean,
    ): Single<ReturnValue<Boolean>> {
        // defer builds the chain on each subscription, so the allowPatch branch and its log line
        // run once per subscriber.
        return Single.defer {
            Completable
                    .complete()
                    .doOnSubscribe { Timber.i("checkDfuNeeded() = lockId: $lockId, allowPatch: $allowPatch") }
                    .andThen(if (allowPatch) doPrerequisiteChecks()
                            .andThen(dbHelper.getIglooKey(lockId))
                            .flatMap { keyPair: MergedKey ->
                                lockService
                                        .prepareLock(keyPair.lockName)
                                        .andThen(lockService
                                                .getScanner()
                                                .findLock(keyPair.lockName)
                                                .timeout(30, TimeUnit.SECONDS)
                                                .map<Pair<MergedLock, MergedKey>>(LockKeyPairMapper(keyPair))
                                        )
                            }
                            .flatMapCompletable {
                                // The casts accept only V5 lock and key pairs. Any other type
                                // fails the cast, and that error goes through DfuErrorMapper.
                                DfuManager
                                        .Builder()
                                        .build(activity)
                                        .getFirmwareVersion((it.first as MergedLock.V5).lock, (it.second as MergedKey.V5).key.toSdkConnectionParam())
                                        .flatMapCompletable { fwVersion ->
                                            getSecureApi().reportFirmwareVersion(
                                                    lockId,
                                                    DfuManager.Builder().build(activity).getDeviceInfo((it.first as MergedLock.V5).lock),
                                                    fwVersion,
                                                    "3.62.1-013d4b2a",
                                                    dbHelper,
                                            )
                                                    .ignoreElement()
                                                    .subscribeOn(Schedulers.io())
                                        }
                            }
                    else Completable.complete())
                    .andThen(getDfuHelper().checkDfuNeeded(lockId, allowPatch, dbHelper))
                    .map {
                        // A firmware name is recorded only when present. A null name leaves any
                        // earlier entry for this lock in place.
                        it.second?.let { firmwareName ->
                            firmwareNames[lockId] = firmwareName
                        }

                        // The first element carries the DFU-needed flag.
                        it.first
                    }
                    .map(BooleanToReturnValue)
                    .onErrorResumeNext(DfuErrorMapper)
        }.let {
            includeDebugAndErrorOperators(it, "checkDfuNeeded")
        }
    }

    fun retrieveDfuPackage(
            lockId: String,
            allowPatch: Boolean,
    ): Completable {
        // The connection parameter argument is fetched with blockingGet while this call is built.
        // That key lookup runs on the caller's thread before anyone subscribes.
        val completable = downloadDfuPackage(
                doPrerequisiteChecks()
                        .doOnSubscribe(DfuPackageLogger(lockId, allowPatch))
                        .andThen(getDfuHelper().retrieveDfuPackage(lockId, allowPatch, dbHelper)),
                getSecureApi(),
                lockId,
                {
                    // This lookup blocks whichever thread invokes it, for up to 30 seconds.
                    dbHelper
                            .getKey(lockId)
                            .map(LockNameMapper)
                            .flatMap { lockName ->
                                lockService.getScanner().findLock(lockName)
                            }
                            .map(IglooLockExtractor)
                            .timeout(30, TimeUnit.SECONDS)
                            .blockingGet()
                },
                null,
                DfuManager
                        .Builder()
                        .build(activity),
                dbHelper
                        .getKey(lockId)
                        .map(SdkConnectionParamExtractor)
                        .blockingGet(),
                dbHelper,
        )
                .flatMapCompletable {
                    Completable.fromAction {
                        // Stores the package per lock id and replaces any earlier package for that
                        // lock.
                        downloadedDfuPackages[lockId] = it
                    }
                }

        return includeDebugAndErrorOperators(completable, "retrieveDfuPackage")
    }

// endregion DFU
}
