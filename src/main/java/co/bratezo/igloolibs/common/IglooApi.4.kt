package co.bratezo.igloolibs.common

import androidx.annotation.Keep
import co.bratezo.igloolibs.bluetooth.LockService
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import co.bratezo.igloolibs.model.PairingDataListing
import co.bratezo.igloolibs.model.PairingDataWithListing
import co.bratezo.igloolibs.model.ReturnValue
import co.bratezo.igloolibs.model.UpdateBatteryLevel
import co.bratezo.igloolibs.model.UpdateMasterLockCode
import co.bratezo.legacy.ble.LegacyKey
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import co.bratezo.igloolibs.error.WrapperException.HttpException

@Keep
class IglooApi {

    companion object {
        private var DEBUG = false
        private val submittedLogsStream: io.reactivex.subjects.PublishSubject<List<LogEntry>> = io.reactivex.subjects.PublishSubject.create()

        fun getSubmittedLogsStream(): io.reactivex.subjects.PublishSubject<List<LogEntry>> {
            return submittedLogsStream
        }

        fun setDebug(status: Boolean) {
            DEBUG = status
        }

        fun isDebug(): Boolean {
            return DEBUG
        }
    }

    private val dbHelper: DbHelper

    private lateinit var lockService: LockService

    fun pair(lockName: String, listings: List<PairingDataListing>, version: Int? = null): Single<JsonElement> {
        // The timezone for V5 pairing comes from listings[0], so an empty list fails here before
        // any connection is made.
        if (listings.isEmpty()) {
            return Single.error(WrapperException.GenericException("Listings given to insecureApi is empty. Unable to extract timezone."))
        }

        val function = doPrerequisiteChecks().doOnSubscribe(PairLogger(lockName, listings = listings, loginVersion = version))
                .andThen(lockService.connect(lockId = lockName)
                        .timeout(30, TimeUnit.SECONDS))
                .flatMap {
                    // This whole lock-specific step has a 25 s limit, which includes the 15 s
                    // pairing-data fetch for V5.
                    when (it) {
                        is MergedLock.V4 -> {
                            // V4 pairing data is stored locally before it goes to the server, so
                            // the rollback and success branches below have a record to delete.
                            it.lock.pair().flatMap { second: LegacyKey ->
                                dbHelper.saveLegacyPairingData2(second)
                                        .andThen(Single.just(second))
                            }.map(V4PairingMapper(it))
                        }
                        is MergedLock.V5 -> {
                            secureApi.fetchPairingData(timezone = listings[0].timezone)
                                    .timeout(15, TimeUnit.SECONDS)
                                    .flatMap(V5PairingMapper(it))
                                    .map(V5PairingDataParser(it))
                        }
                    }.timeout(25, TimeUnit.SECONDS)
                }
                .flatMap { pair ->
                    val listingIds = listings.map { it._id }

                    // first is the connected lock and second is the pairing data it produced. Each
                    // branch must emit a Pair of lock and key for the steps below.
                    when (pair.second) {
                        is MergedPairingData.V4 -> {
                            // On success the local legacy pairing data is deleted too, because the
                            // key returned by the server replaces it.
                            secureApi.submitV4PairingData(pairingData = PairingDataWithListing(pair.second.toJson(), listingIds))
                                    .onErrorResumeNext { second: Throwable ->
                                        when (second) {
                                            is HttpException,
                                            is SocketTimeoutException,
                                            is UnknownHostException -> {
                                                // The server could not store the pairing, so the lock's pairing is rolled back.
                                                val mergedLock = pair.first as MergedLock.V4
                                                val data = pair.second as MergedPairingData.V4

                                                // Only HTTP errors, socket timeouts and unknown-host
                                                // errors undo the pairing: the lock pairing is
                                                // cancelled and the local legacy data deleted, then
                                                // the original error is re-emitted. Any other error
                                                // is passed on with nothing rolled back.
                                                mergedLock.lock.cancelPairing(data.data)
                                                        .andThen(dbHelper.deleteLegacyPairingData2(pair.first.name()))
                                                        .andThen(Single.error<MergedKey>(second))
                                            }
                                            else -> Single.error(second)
                                        }
                                    }
                                    .flatMap { key ->
                                        dbHelper.deleteLegacyPairingData2(pair.first.name()).andThen(Single.just(Pair(pair.first, key)))
                                    }
                        }
                        is MergedPairingData.V5 -> {
                            secureApi.submitV5PairingData(pairingData = PairingDataWithListing(data = pair.second.toJson(), listingIds = listingIds))
                                    .map(KeyFetchMapper(pair))
                                    .doOnError(V5KeyLogger)
                                    .flatMap(V5CommitMapper)
                        }
                    }.timeout(60, TimeUnit.SECONDS)
                }
                .flatMap {
                    // The key is saved before disconnecting or syncing, so a later sync failure
                    // does not lose it.
                    dbHelper.saveIglooKey2(it.second).andThen(Single.just(it)).timeout(10, TimeUnit.SECONDS)
                }.flatMap {
                    // After the delayed disconnect, 2 more seconds pass before syncing starts.
                    lockService.disconnectDelayed(it.second.lockName)
                            .delay(2, TimeUnit.SECONDS)
                            .andThen(Single.just(it))
                }.flatMap {
                    val key = it.second
                    // A sync failure does not fail pairing. The fallback still produces JSON from
                    // the saved key.
                    syncLockData(it.second._id)
                            .map(SyncedKeyJsonMapper(key))
                            .onErrorResumeNext(SyncFailureJsonFallback(key))
                }
                .flatMap { json ->
                    getLoginResponse(shouldThrow = false, targetVersion = version)
                            .timeout(10, TimeUnit.SECONDS)
                            .map { _ ->
                                json
                            }
                }

        return includeDebugAndErrorOperators(function, "pair")
    }

    fun unpair(lockId: String, version: Int? = null): Completable {
        val function = doPrerequisiteChecks().doOnSubscribe(UnpairLogger(lockId, version = version))
                .andThen(dbHelper.getIglooKey(_id = lockId))
                .flatMap { key ->
                    lockService.connectWithKey(key.lockName, key)
                            .flatMapCompletable(UnpairByKeyFunction(key))
                            .andThen(Single.just(key))
                } // unpair the lock with its key

                .flatMap {
                    // The lock is unpaired before the server record is removed. If this call
                    // fails, the chain stops and the local key is left in the database.
                    secureApi.deleteLock(identifier = lockId).andThen(Single.just(it))
                }

                .flatMap {
                    dbHelper.deleteIglooKeyById(_id = lockId).andThen(Single.just(it))
                } // remove key from db

                .flatMap {
                    lockService.disconnectDelayed(it.lockName)
                            .andThen(Single.just(it))
                }
                .flatMap {
                    // The login response only runs for its effect, and its value is dropped by
                    // ignoreElement. The 60 s limit covers the whole unpair chain.
                    getLoginResponse(shouldThrow = false, targetVersion = version)
                            .map(MergedKeyMapper(it))
                }.ignoreElement().timeout(60, TimeUnit.SECONDS)
        return includeDebugAndErrorOperators(function, "unpair")
    }

    fun updateMasterPin(lockId: String, code: String): Completable {
        // The lock is updated before the server. If the server call fails, the lock already holds
        // the new pin.
        val function = doPrerequisiteChecks().doOnSubscribe(MasterPinUpdateLogger(lockId, pin = code))
                .andThen(dbHelper.getIglooKey(lockId))
                .flatMapCompletable { key ->
                    lockService.connectWithKey(key.lockName, key)
                            .flatMapCompletable { lock ->
                                when {
                                    // Lock and key versions must match. A mismatch throws inside
                                    // the operator, and RxJava turns that into an error signal.
                                    lock is MergedLock.V4 && key is MergedKey.V4 -> {
                                        lock.lock.setMasterPin(key = key.key, pin = code)
                                    }
                                    lock is MergedLock.V5 && key is MergedKey.V5 -> {
                                        lock.lock.setMasterPin(code)
                                    }
                                    else -> throw WrapperException.InvalidKeyException()
                                }
                            }
                }.andThen(secureApi.updateMasterLockCode(id = lockId, body = UpdateMasterLockCode(newMasterPin = code)))
                .timeout(60, TimeUnit.SECONDS)
        return includeDebugAndErrorOperators(function, "updateMasterPin")
    }

    fun getLogs(lockId: String): Completable {
        val ignoreElements = doPrerequisiteChecks().doOnSubscribe(LogsLogger(lockId))
                .andThen(dbHelper.getIglooKey(_id = lockId))
                .flatMap { iglooKey ->
                    lockService.connectWithKey(iglooKey.lockName, iglooKey)
                            .flatMap { lock ->
                                dbHelper.getDeviceConfiguration2()
                                        .flatMap { deviceConfig ->
                                            when {
                                                lock is MergedLock.V4 && iglooKey is MergedKey.V4 -> {
                                                    lock.lock.getActivityLogs(key = iglooKey.key)
                                                            .map(ActivityLogListMapper)
                                                            .map {
                                                                // Each log record is stamped with the current user's
                                                                // id and the key's id.
                                                                LogEntry.LogRecordFactory[deviceConfig.currentUser._id, iglooKey._id, it]
                                                            }.flatMapCompletable {
                                                                dbHelper.saveLogs2(logs = it)
                                                            }
                                                }

                                                lock is MergedLock.V5 && iglooKey is MergedKey.V5 -> {
                                                    // This is set by each fetched batch, and repeatUntil
                                                    // reads it only after that batch's logs are saved.
                                                    var flag = false
                                                    // Fetches again for as long as the lock reports more logs.
                                                    Completable.defer {
                                                        // The defer makes each repeat call getLogs again
                                                        // instead of replaying the first result.
                                                        lock.lock.getLogs(null)
                                                                .map(ActivityLogFlagPairMapper)
                                                                .map {
                                                                    Pair(LogEntry.LogRecordFactory[deviceConfig.currentUser._id, iglooKey._id, it.first], it.second)
                                                                }
                                                                .flatMapCompletable {
                                                                    flag = it.second
                                                                    dbHelper.saveLogs2(it.first)
                                                                }
                                                    }.repeatUntil {
                                                        // Repeats while the lock reports more logs and stops
                                                        // on the first batch that reports none.
                                                        !flag
                                                    }
                                                }

                                                else -> throw WrapperException.InvalidKeyException()
                                            }.andThen(Single.just(Pair(deviceConfig, iglooKey)))
                                        }
                            }
                }.flatMapCompletable { (deviceConfig, iglooKey) ->
                    timber.log.Timber.d("Saving custom sync log for V4.")

                    // One SYNC_LOGS entry is added after the lock's logs are saved, typed by key
                    // version. Stored logs are submitted only after that.
                    dbHelper.saveLogs2(listOf(
                            LogEntry(
                                    deviceConfig.currentUser._id,
                                    lockId,
                                    null,
                                    "SYNC_LOGS",
                                    when (iglooKey) {
                                        is MergedKey.V4 -> { LogEntry.LogType.V4_CUSTOM }
                                        else -> { LogEntry.LogType.V5_CUSTOM }
                                    },
                                    null,
                                    null
                            )
                    ))
                }.andThen(submitStoredLogsToServer())
        return includeDebugAndErrorOperators(ignoreElements, "getLogs")
    }

    fun getBatteryLevel(lockId: String): Single<ReturnValue<Int>> {
        return includeDebugAndErrorOperators(doPrerequisiteChecks()
                .doOnSubscribe(BatteryLevelLogger(lockId))
                .andThen(dbHelper.getIglooKey(_id = lockId))
                .flatMap { key ->
                    lockService.connectWithKey(key.lockName, key = key)
                            .flatMap(BatteryLevelLockMapper(iglooKey = key))
                }.flatMap {
                    // The server update runs on the io scheduler. Its failure fails the whole
                    // call, even though the level was already read from the lock.
                    secureApi.updateBatteryLevel(id = lockId, body = UpdateBatteryLevel(batteryLevel = it))
                            .subscribeOn(Schedulers.io())
                            .andThen(Single.just(it))
                }
                .timeout(60, TimeUnit.SECONDS)
                .map { ReturnValue(it) }, "getBatteryLevel")
    }

}
