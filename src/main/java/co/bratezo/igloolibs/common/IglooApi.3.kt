package co.bratezo.igloolibs.common

import android.app.Activity
import android.bluetooth.le.ScanSettings
import androidx.annotation.Keep
import co.bratezo.ble.lock.LockType
import co.bratezo.igloolibs.bluetooth.LockService
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.AccessUpdate
import co.bratezo.igloolibs.model.DeviceConfiguration
import co.bratezo.igloolibs.model.FindOptions
import co.bratezo.igloolibs.model.LockDetails
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.ProviderAccess
import co.bratezo.igloolibs.model.ResponseData
import co.bratezo.igloolibs.model.ScanResult
import co.bratezo.igloolibs.util.ByteCodec
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Action
import io.reactivex.Single
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@Keep
class IglooApi(private val activity: Activity) {

    private val dbHelper: DbHelper = DbHelper(activity)
    /**
     * Must be assigned before scan, unlock, getTime or setTime run; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lockService: LockService
    /**
     * Built once and shared, so getLowLatencyScanSettings always hands back this same instance
     * that scan uses.
     */
    private val lowLatencyScanSettings: ScanSettings =
        ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()

    companion object {
        var DEBUG: Boolean = false
        // Held in the companion, so every IglooApi instance shares this one stream.
        val submittedLogsStream: io.reactivex.subjects.PublishSubject<List<LogEntry>> = io.reactivex.subjects.PublishSubject.create()
    }

    // region API
    fun getLockAccessById(lockId: String, options: FindOptions?): Single<ResponseData<List<Access>>> {
        // With null options every paging, filter and sort argument is passed as null. Only this
        // call forwards filter.
        return with(secureApi.getLockAccessById(lockId, options?.page, options?.perPage, options?.filter, options?.sort)
            .map(AccessListResponseConverter))
        {
            includeDebugAndErrorOperators(this, "getLockAccessById")
        }
    }

    fun getEkeys(options: FindOptions?): Single<ResponseData<List<Access>>> {
        return with(secureApi.getEkeys(options?.page, options?.perPage).map(AccessListResponseWrapper)) {
            includeDebugAndErrorOperators(this, "getEkeys")
        }
    }

    fun getEkeysByLockId(lockId: String, options: FindOptions?): Single<ResponseData<List<Access>>> {
        return with(
            secureApi.getEkeysByLockId(lockId, options?.page, options?.perPage).map(AccessListResponseMapper)) {
            includeDebugAndErrorOperators(this, "getEkeysByLockId")
        }
    }

    fun getProviderAccess(): Single<ResponseData<List<ProviderAccess>>> {
        return with(secureApi.getProviderAccess().map(ProviderAccessResponseWrapper)) {
            includeDebugAndErrorOperators(
                this,
                "getProviderAccess")
        }
    }

    /**
     * The stored configuration is rebuilt from its current uuid and user. copy changes only
     * hasClaimedEkey and keeps every other user field.
     */
    fun claimEkey(claimId: String): Completable {
        return with(
            secureApi.claimEkey(claimId, activity.applicationContext, dbHelper)
                    .andThen(dbHelper.getDeviceConfiguration2())
                    .flatMapCompletable { dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, it.currentUser.copy(hasClaimedEkey = true))) }
        ) {
            includeDebugAndErrorOperators(
                this,
                "claimEkey")
        }
    }

    fun addFavouriteLock(lockId: String): Completable {
        return includeDebugAndErrorOperators(secureApi.addFavouriteLock(lockId), "addFavouriteLock")
    }

    fun removeFavouriteLock(lockId: String): Completable {
        return with(secureApi.removeFavouriteLock(lockId)) {
            includeDebugAndErrorOperators(
                this,
                "removeFavouriteLock")
        }
    }

    fun getLocksByListing(
        listingId: String,
        options: FindOptions?
    ): Single<ResponseData<List<LockDetails>>> {
        return with(
            secureApi.getLocksByListing(listingId, options?.page, options?.perPage, options?.sort, options?.select).map(LockDetailsResponseMapper)) { includeDebugAndErrorOperators(
            this, "getLocksByListing") }
    }

    fun updateAccess(accessId: String, accessObj: AccessUpdate): Completable {
        return with(secureApi.updateAccess(accessId, accessObj)) {
            includeDebugAndErrorOperators(this, "updateAccess")
        }
    }

    /**
     * Both the new access token from AccessTokenMapper and the 2FA flag are written back together.
     * The pair's first value is the old configuration and its second value is the token.
     */
    fun update2FA(enabled: Boolean): Completable {
        return with(
            secureApi.update2FA(enabled)
                    .flatMap { dbHelper.getDeviceConfiguration2().map(AccessTokenMapper(it)) }
                    .flatMapCompletable { dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.first.uuid, it.first.currentUser.copy(accessToken = it.second,
                            twoFactorEnabled = enabled))) }
        ) {
            includeDebugAndErrorOperators(
                this,
                "update2FA")
        }
    }

    fun updateVibration(enabled: Boolean): Completable {
        return with(
            secureApi.updateVibration(enabled).andThen(
                dbHelper.getDeviceConfiguration2().flatMapCompletable {
                    dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, it.currentUser.copy(
                            vibrationEnabled = enabled)))
                }
            )
        ) {
            includeDebugAndErrorOperators(
                this,
                "updateVibration")
        }
    }

    fun updateLanguage(value: String): Completable {
        return with(
            secureApi.updateLanguage(value)
                    .andThen(dbHelper.getDeviceConfiguration2())
                    .flatMapCompletable { dbHelper.saveDeviceConfiguration2(DeviceConfiguration(it.uuid, it.currentUser.copy(
                            language = value))) }
        ) {
            includeDebugAndErrorOperators(
                this,
                "updateLanguage")
        }
    }

    fun removeAccess(accessId: String): Completable {
        return with(secureApi.removeAccess(accessId)) {
            includeDebugAndErrorOperators(
                this,
                "removeAccess")
        }
    }

    fun revokeAccess(accessId: String): Completable {
        return with(secureApi.revokeAccess(accessId)) {
            includeDebugAndErrorOperators(
                this,
                "revokeAccess")
        }
    }

    fun requestInstantEkey(deviceId: String): Completable {
        return with(secureApi.requestInstantEkey(deviceId)) {
            includeDebugAndErrorOperators(
                this,
                "requestInstantEkey")
        }
    }

    fun acceptRequestInstantEkey(requestId: String): Completable {
        return with(secureApi.acceptRequestInstantEkey(requestId)) {
            includeDebugAndErrorOperators(
                this,
                "acceptRequestInstantEkey")
        }
    }

    fun rejectRequestInstantEkey(requestId: String): Completable {
        return with(secureApi.rejectRequestInstantEkey(requestId)) {
            includeDebugAndErrorOperators(
                this,
                "rejectRequestInstantEkey")
        }
    }

    fun sendHttpRequest(
        isSecure: Boolean,
        method: String,
        endPoint: String,
        body: Map<String, String>?,
        header: JsonElement?
    ): Single<JsonElement> {
        // isSecure alone picks secureApi or insecureApi. This result does not pass through
        // includeDebugAndErrorOperators, unlike the other calls.
        return if (isSecure) secureApi.sendHttpRequest(method, endPoint, body, header) else insecureApi.sendHttpRequest(method, endPoint, body, header)
    }

    // endregion

    // region Connection & Unlock
    fun getLowLatencyScanSettings(): ScanSettings {
        return lowLatencyScanSettings
    }

    /**
     * Bluetooth readiness is checked before permissions, and scanning is chained only after both
     * checks.
     */
    fun scan(): Observable<ScanResult> {
        return BleUtils.checkBLeReady(activity)
            .andThen(BleUtils.checkPermissions(activity))
            .andThen(lockService.scan(lowLatencyScanSettings))
            .map(ScanResultMapper.getInstance())
            .let { includeDebugAndErrorOperators(it, "scan") }
    }

    fun unlock(lockId: String): Completable {
        // Made once per unlock() call and used both in the unlock command and in the log entry, so
        // the two can be matched; resubscribing the same Completable reuses it.
        val requestId: Int = abs(Random().nextInt())
        // The 60 second timeout covers the whole chain, including prerequisite checks, key lookup,
        // connecting and the lock's reply.
        return with(
            doPrerequisiteChecks()
                    .doOnSubscribe(UnlockLogger(lockId))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable { mergedKey: MergedKey ->
                        lockService.connectWithKey(mergedKey.lockName, mergedKey)
                            .flatMapCompletable { mergedLock: MergedLock ->
                                when {
                                    // Lock and key versions must agree; any other pairing falls to
                                    // the else branch and raises InvalidKeyException.
                                    mergedLock is MergedLock.V4 && mergedKey is MergedKey.V4 -> {
                                        mergedLock.lock.unlock(mergedKey.key)
                                                .andThen(dbHelper.getDeviceConfiguration2())
                                                .flatMapCompletable {
                                                    val unlockLog = LogEntry(
                                                        it.currentUser._id,
                                                        lockId,
                                                        mapOf("method" to "admin"),
                                                        "UNLOCK",
                                                        LogEntry.LogType.V4_CUSTOM,
                                                        requestId,
                                                        11
                                                    )
                                                    // The log is built from the stored user id, so it is
                                                    // written only after the lock's unlock reply and a
                                                    // configuration read.
                                                    dbHelper.saveLogs2(listOf(unlockLog))
                                                }
                                    }
                                    // This branch must stay above the generic V5 branch below,
                                    // because `when` takes the first match and these lock box
                                    // models would otherwise take the plain V5 path.
                                    mergedLock is MergedLock.V5 && mergedLock.lock.lockType == LockType.LOCK_BOX && (mergedLock.name().contains("IGK301") || mergedLock.name().contains("IGK302") || mergedLock.name().contains("IGK303")) && mergedKey is MergedKey.V5 -> {
                                        // These lock box models also wait on a matching connection state change
                                        Completable.merge(
                                            listOf(
                                                mergedLock.lock.observeConnectionStateChange().filter(
                                                    UnlockResultPredicate.getInstance()
                                                ).firstOrError().ignoreElement(),
                                                mergedLock.lock.unlock(
                                                    ByteCodec.encodeTime(
                                                        System.currentTimeMillis()
                                                    ), requestId
                                                )
                                            )
                                        ).andThen(dbHelper.getDeviceConfiguration2()).flatMapCompletable {
                                            val unlockLog = LogEntry(
                                                it.currentUser._id,
                                                lockId,
                                                mapOf("method" to "admin"),
                                                "UNLOCK",
                                                LogEntry.LogType.V5_CUSTOM,
                                                requestId,
                                                11
                                            )
                                            dbHelper.saveLogs2(listOf(unlockLog))
                                        }
                                    }
                                    // V5 locks are sent the phone's time when this runs, after the
                                    // connection is made, together with requestId instead of the
                                    // stored key.
                                    mergedLock is MergedLock.V5 && mergedKey is MergedKey.V5 -> {
                                        mergedLock.lock.unlock(
                                            ByteCodec.encodeTime(System.currentTimeMillis()),
                                            requestId
                                        )
                                                .andThen(dbHelper.getDeviceConfiguration2())
                                                .flatMapCompletable {
                                                    val unlockLog = LogEntry(
                                                        it.currentUser._id,
                                                        lockId,
                                                        mapOf("method" to "admin"),
                                                        "UNLOCK",
                                                        LogEntry.LogType.V5_CUSTOM,
                                                        requestId,
                                                        11
                                                    )
                                                    dbHelper.saveLogs2(listOf(unlockLog))
                                                }
                                    }
                                    else -> throw WrapperException.InvalidKeyException()
                                }
                            }
                    }
                    .doOnComplete(Action { submitStoredLogsToServer().doOnError(ActivityLogErrorLogger.getInstance()).onErrorComplete().subscribe() })
                    .timeout(60, TimeUnit.SECONDS)
        ) {
            includeDebugAndErrorOperators(
                this,
                "unlock")
        }
    }

    /**
     * Like unlock, the 60 second timeout spans the checks, key lookup and connection.
     */
    fun getTime(lockId: String): Single<Long> {
        return with(
            doPrerequisiteChecks()
                    .doOnSubscribe(TimeLogger(lockId))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMap { key ->
                        lockService.connectWithKey(key.lockName, key).flatMap(TimeLockMapper(key))
                    }
                    .timeout(60, TimeUnit.SECONDS)
        ) { includeDebugAndErrorOperators(this, "getTime") }
    }

    /**
     * The phone's time is read when syncTime is called, not when the Completable is subscribed, so
     * a late subscription sends an older time.
     */
    fun syncTime(lockId: String): Completable {
        return with(setTime(lockId, System.currentTimeMillis())) { includeDebugAndErrorOperators(this, "syncTime") }
    }

    fun setTime(lockId: String, time: Long): Completable {
        return with(
            doPrerequisiteChecks()
                    .doOnSubscribe(SetTimeLogger(lockId, time))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable { mergedKey: MergedKey ->
                        lockService.connectWithKey(mergedKey.lockName, mergedKey)
                            .flatMapCompletable { mergedLock: MergedLock ->
                                if (mergedLock is MergedLock.V4 && mergedKey is MergedKey.V4) {
                                    // V4 locks need the stored key to accept a new time, while V5
                                    // locks take only the encoded time.
                                    mergedLock.lock.setTime(mergedKey.key, time)
                                } else if (mergedLock is MergedLock.V5 && mergedKey is MergedKey.V5) {
                                    mergedLock.lock.setTime(ByteCodec.encodeTime(time))
                                } else {
                                    // Reached when the stored key version does not match the
                                    // connected lock's version.
                                    throw WrapperException.InvalidKeyException()
                                }
                            }
                    }.timeout(60, TimeUnit.SECONDS)
        ) { includeDebugAndErrorOperators(this, "setTime") }

    }
    // endregion

}
