package co.bratezo.igloolibs.common

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.Keep
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.bluetooth.DfuHelper
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.ReturnValue
import co.bratezo.igloolibs.model.UpdateBatteryLevel
import co.bratezo.igloolibs.util.ByteCodec
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import timber.log.Timber

@Keep
class IglooApi(context: Context, sharedPreferences: SharedPreferences) {
    private val dbHelper: DbHelper = DbHelper(context)
    /**
     * Both instances share the same prefs and db and differ only in the last flag. Each is built
     * on first use.
     */
    private val insecureApi: SecureApi by lazy {
        SecureApi.init(sharedPreferences, dbHelper, true)
    }
    private val secureApi: SecureApi by lazy {
        SecureApi.init(sharedPreferences, dbHelper, false)
    }
    private val dfuHelper: DfuHelper by lazy { DfuHelper(context) }

    /**
     * Syncs the time of an accessory, reads its battery level and pulls its logs.
     *
     * Returns the battery level.
     */
    fun syncAccessoryData(accId: String) = syncTime(accId)
        .andThen(getAccessoryBatteryLevel(accId))
        .flatMap { getAccessoryLogs(accId).andThen(Single.just(it)) }

    /**
     * Assumes the current accessory's keys are already in the db
     * Returns the battery level along and uploads it to s+.
     */
    fun getAccessoryBatteryLevel(accId: String): Single<ReturnValue<Int>> {
        // The 60-second timeout sits after every step, so it covers the lock connection, the
        // battery read and the server upload together.
        val single = doPrerequisiteChecks()
            .doOnSubscribe(AccessoryBatteryLevelLogger(accId))
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                lockService.getLock(midKey.lockName, midKey)
                    .flatMap(LockBatteryLevelMapper(midKey))
            }
            .flatMap { batteryLevel ->
                secureApi
                    .updateBatteryLevel(accId, UpdateBatteryLevel(batteryLevel))
                    .subscribeOn(Schedulers.io())
                    .andThen(Single.just(batteryLevel))
            }
            .timeout(60L, TimeUnit.SECONDS)
            .map(IntegerReturnValueMapper)

        return single
            .includeDebugAndErrorOperators("getAccessoryBatteryLevel")
    }

    /**
     * Pulls logs from an accessory
     * Submits the existing logs to the server as well
     *
     * Raises [WrapperException.InvalidKeyException]
     */
    fun getAccessoryLogs(accId: String): Completable {
        // A non-V5 lock or key fails with InvalidKeyException before any logs are read or saved.
        val single = doPrerequisiteChecks()
            .doOnSubscribe(AccessoryLogsLogger(accId))
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                lockService.getLock(midKey.lockName, midKey)
                    .flatMap { lock ->
                        dbHelper.getDeviceConfiguration2()
                            .flatMap { deviceConfig ->
                                if (lock !is MergedLock.V5 || midKey !is MergedKey.V5) {
                                    // This throw happens inside flatMap, so it reaches the
                                    // subscriber as an error rather than escaping the call. Only a
                                    // V5 lock with a V5 key has the log calls used below.
                                    throw WrapperException.InvalidKeyException()
                                } else {
                                    // Written while pulled logs are saved and then handed to
                                    // NegatedFlagSupplier. It starts false, so a pull that saves
                                    // nothing leaves it false.
                                    val shouldTriggerTimeSync = Ref.BooleanRef()
                                    shouldTriggerTimeSync.element = false

                                    // defer means getLogs runs only when this Completable is
                                    // subscribed, not while the chain is being built.
                                    Completable
                                        .defer {
                                            lock.lock.getLogs(null)
                                                .map(ActivityLogPairMapper)
                                                .map { pair ->
                                                    Pair(LogEntry.LogRecordFactory.createLogs(
                                                        deviceConfig.currentUser._id,
                                                        midKey._id,
                                                        pair.first,
                                                        true
                                                    ), pair.second)
                                                }
                                                .flatMapCompletable { pair ->
                                                    shouldTriggerTimeSync.element = pair.second
                                                    dbHelper.saveLogs2(pair.first)
                                                }
                                        }
                                        .repeatUntil(
                                            NegatedFlagSupplier(
                                                shouldTriggerTimeSync
                                            )
                                        )
                                        .andThen(Single.just(Pair(deviceConfig, midKey)))
                                }
                            }
                    }
            }
            // Always insert a custom sync log
            .flatMapCompletable {
                Timber.d("Saving custom sync log for Accessory.")
                // Saved for every successful pull, even when the accessory returned no logs. It is
                // tied to the current user id and accId, with no key id.
                dbHelper.saveLogs2(
                    listOf(
                        LogEntry(
                            it.first.currentUser._id,
                            accId,
                            null,
                            "SYNC_LOGS",
                            LogEntry.LogType.ACC_CUSTOM,
                            null,
                            null
                        )
                    )
                )
            }
            .andThen(submitStoredLogsToServer())

        return single
            .includeDebugAndErrorOperators("getAccessoryLogs")
    }

    /**
     * Retrieves the Accessory Object with Configuration JSON from S+
     * and stores the accessory key in the db.
     */
    fun getAccessoryById(accId: String): Single<JsonElement> {
        val single = secureApi
            .getAccessoryById(accId, "config")
            .flatMap {
                // The key is stored before the JSON is emitted. Callers that receive the JSON can
                // rely on getIglooKey(accId) finding the key.
                dbHelper.saveIglooKey2(it.second).andThen(Single.just(it.first))
            }
        return single
            .includeDebugAndErrorOperators("getAccessoryById")
    }

    /**
     * Links the accessory to the specified [lockId].
     *
     * Will retrieve the ekey payload from server,
     * then write it to the accessory. If that fails,
     * we will unlink key the specified lockId from server.
     *
     * Raise [WrapperException.OperationNotSupported]
     */

    fun linkLock(accId: String, lockName: String, lockId: String): Completable {
        // The 60-second timeout also covers the server call and the accessory write.
        val single = doPrerequisiteChecks()
                .andThen(dbHelper.getIglooKey(accId))
                .flatMap { midKey ->  lockService.getLock(midKey.lockName, midKey) }
                .flatMap { accessory ->
                    secureApi
                            .linkLock(accId, lockId)
                            .map(PairWithPayloadMapper(accessory))
                }
                .flatMapCompletable {
                    // Only V5 locks accept addLock. Anything else fails the stream with
                    // OperationNotSupported after the server link has already been made.
                    if (it.first is MergedLock.V5) {
                        // A fresh random message id is drawn for each command, and none is kept
                        // between calls.
                        val messageId: Int = Math.abs(Random().nextInt())
                        (it.first as MergedLock.V5).lock.addLock(
                                lockName,
                                it.second.payload,
                                messageId
                        ).onErrorResumeNext { error ->
                            secureApi.unlinkLock(accId, lockId)
                                    .andThen(Completable.error(error))
                        }
                    } else {
                        throw WrapperException.OperationNotSupported("Only FOB supported.")
                    }
                }
                .timeout(60L, TimeUnit.SECONDS)

        return single.includeDebugAndErrorOperators("linkLock")
    }

    /**
     * Unlinks the accessory from the specified [lockId].
     *
     * Will remove the lock from the accessory itself, followed by informing
     * S+ via the API.
     *
     * Raise [WrapperException.OperationNotSupported]
     */

    fun unlinkLock(accId: String, lockName: String, lockId: String): Completable {
        val single = doPrerequisiteChecks()
                .andThen(dbHelper.getIglooKey(accId))
                .flatMapCompletable { midKey ->
                    lockService.getLock(midKey.lockName, midKey)
                            .flatMapCompletable { accessory ->
                                if (accessory is MergedLock.V5) {
                                    // The accessory delete is issued before the server unlink that
                                    // is chained after it.
                                    val messageId: Int = Math.abs(Random().nextInt())
                                    accessory.lock.deleteLock(lockName, messageId)
                                } else {
                                    throw WrapperException.OperationNotSupported("Only FOB supported.")
                                }
                            }
                            .andThen(secureApi.unlinkLock(accId, lockId))
                }
                .timeout(60L, TimeUnit.SECONDS)

        return single.includeDebugAndErrorOperators("unlinkLock")
    }

    /** Blacklists a guest key
     *
     * This tells [lockId] to blacklist a guest key with the specified [keyId]
     *
     * @param lockId the lock that the guest key was generated for
     * @param keyId the id of the key that was specified when it was generated
     *
     * Raise [WrapperException.OperationNotSupported]
     */

    fun blacklistKey(keyId: Int, lockId: String): Completable {
        // The key looked up here is the one stored under lockId, so the lock's own key must
        // already be in the db.
        val single = doPrerequisiteChecks()
                .andThen(dbHelper.getIglooKey(lockId))
                .flatMapCompletable { midKey ->
                    lockService.getLock(midKey.lockName, midKey)
                            .flatMapCompletable { accessory ->
                                if (accessory is MergedLock.V5) {
                                    val messageId: Int = Math.abs(Random().nextInt())
                                    // ten years from now, in seconds
                                    val endSeconds: Long = (ByteCodec.millisToSeconds(System.currentTimeMillis()) + 315360000)
                                    accessory.lock.blacklistGuestKey(keyId, 0, endSeconds, messageId)
                                } else {
                                    throw WrapperException.OperationNotSupported("Not supported on V4 locks.")
                                }
                            }
                }
                .timeout(60L, TimeUnit.SECONDS)

        return single.includeDebugAndErrorOperators("blacklistKey")
    }

    /**
     * Writes a wifi configuration through the accessory [accId].
     *
     * Raises [WrapperException.InvalidKeyException] if the accessory key is not a V5 key
     */
    fun setWifiConfig(
        accId: String,
        wifiSsid: String?,
        wifiBssid: String?,
        wifiPwd: String?,
        remainingTries: Int?,
        lockId: String?
    ): Observable<Int> {
        val observable = doPrerequisiteChecks()
            .doOnSubscribe(SetWifiConfigLogger.instance)
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                if (midKey !is MergedKey.V5) {
                    throw WrapperException.InvalidKeyException()
                } else {
                    lockService.getLock(midKey.lockName, midKey)
                        .map(MergedLockToLockMapper.instance)
                }
            }
            .flatMapObservable(WifiConfigFunction(wifiSsid, wifiBssid, wifiPwd, remainingTries, lockId))
            .timeout(60L, TimeUnit.SECONDS)

        return observable.includeDebugAndErrorOperators("setWifiConfig")
    }

    /**
     * Find the lock status for a specific accessory
     */
    fun getLockStatus(accId: String): Single<JsonElement> {
        val single = doPrerequisiteChecks()
            .andThen(dbHelper.getIglooKey(accId))
            .flatMap { midKey ->
                lockService.getLock(midKey.lockName, midKey)
                    .flatMap(LockStatusJsonMapper)
            }
            .timeout(60L, TimeUnit.SECONDS)

        return single.includeDebugAndErrorOperators("getLockStatus")
    }

    companion object {

        /**
         * Stored in the companion object, so one flag is shared by every IglooApi instance.
         */
        private var DEBUG: Boolean = false
        /**
         * This is lateinit, so getSubmittedLogsStream throws UninitializedPropertyAccessException
         * if it is called before the stream is assigned.
         */
        private lateinit var submittedLogsStream: io.reactivex.subjects.PublishSubject<List<LogEntry>>

        fun getSubmittedLogsStream() = submittedLogsStream

        fun setDebug(debug: Boolean) {
            this.DEBUG = debug
        }

        fun getDebug() = DEBUG
    }
}
