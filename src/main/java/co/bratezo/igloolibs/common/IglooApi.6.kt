package co.bratezo.igloolibs.common

import android.app.Activity
import android.bluetooth.le.ScanSettings

import androidx.annotation.Keep

import co.bratezo.ble.lock.ConnectionState
import co.bratezo.ble.lock.Notification
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.Access
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.utils.Converters
import com.google.gson.JsonElement
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import timber.log.Timber

@Keep
class IglooApi(private val activity: Activity) {
    private val dbHelper = DbHelper(activity)

    companion object {
        // Shared by every IglooApi instance. As a BehaviorSubject it replays the last submitted
        // list to each new subscriber.
        private val submittedLogsStream = BehaviorSubject.create<List<LogEntry>>()
        fun getSubmittedLogsStream(): BehaviorSubject<List<LogEntry>> = submittedLogsStream
        // Process-wide flag shared by all instances.
        private var DEBUG = false

        fun setDebug(debug: Boolean) {
            this.DEBUG = debug
        }
        fun getDebug(): Boolean = this.DEBUG
    }

    /**
     * Low-latency scanning, used when searching for an eKey lock, trades battery for faster
     * discovery.
     */
    val lowLatencyScanSettings: ScanSettings = ScanSettings.Builder()
        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
        .build()
    /**
     * In seconds. Used when addKeyCards gets a null duration, and for each scanning restart.
     */
    val SETTINGS_KEYCARD_DURATION = 60

    /**
     * Locks the specified lock.
     *
     * @param lockId The id of the lock to operate.
     */
    fun lock(lockId: String): Completable {
        // Prerequisite checks run first, so the DB lookup and the connection are never attempted
        // when they fail.
        val source = doPrerequisiteChecks()
            .doOnSubscribe { Timber.d("lock: $lockId") }
            .andThen(dbHelper.getIglooKey(lockId))
            .flatMapCompletable { key ->
                lockService
                    .getLock(key.lockName, key)
                    .flatMapCompletable { loadedLock -> loadedLock.lock(key) }
            }
        return includeDebugAndErrorOperators(source, "lock")
    }

    /**
     * Starts key card registration on a V5 lock and emits a [JsonElement] for every key card that was added.
     *
     * @param lockId The id of the lock to operate on.
     * @param keyCardDuration The duration to add the key card in seconds. A value of 0 is passed to the lock once instead of scanning repeatedly.
     */
    fun addKeyCards(lockId: String, keyCardDuration: Int?) : Observable<JsonElement> =
        doPrerequisiteChecks()
            .andThen(dbHelper.getIglooKey(lockId))
            .flatMap {
                lockService
                    .getLock(it.lockName, it)
            }
            .flatMapObservable { mergedLock ->
                if (mergedLock !is MergedLock.V5) {
                    // Only V5 locks support key card registration, so any other lock fails the
                    // stream at once.
                    Observable.error<JsonElement>(WrapperException.OperationNotSupported("Not supported on V4 locks."))
                } else{
                    Observable.create<JsonElement> { emitter ->

                        var notificationSubscription: Disposable? = null
                        // These vars are captured by reference, so the cancellable disposes
                        // whatever has been assigned by the time it runs. The timer stays null in
                        // the zero-duration branch.
                        var timerSubscription: Disposable? = null
                        var scanSubscription: Disposable? = null

                        //Dispose all subscriptions once the emitter is cancelled.
                        emitter.setCancellable {
                            notificationSubscription?.dispose()
                            timerSubscription?.dispose()
                            scanSubscription?.dispose()
                        }

                        // This is subscribed before notifications and scanning start, so an end
                        // event arriving early is not missed.
                        scanSubscription = lockService
                            .getLockEvents()
                            .observe()
                            .filter {
                                // An event for this lock whose second value is 0 completes the
                                // stream. Completing also runs the cancellable, which stops the
                                // timer and the card notifications.
                                it.first == mergedLock.name() && it.second == 0
                            }
                            .subscribe({ emitter.onComplete() }, { emitter.tryOnError(it) })

                        notificationSubscription = mergedLock.lock.lockNotifications()
                                //Filter out keycardAdded Notification
                                .filter { it is Notification.CardAdded }
                                //Whenever a keycard has been added, emit a JsonElement representing what card was added.
                                .flatMap { notification ->
                                    (notification as Notification.CardAdded).let {
                                        // A CardAdded without a cardUid throws here, and that
                                        // error fails the whole stream.
                                        secureApi.addKeyCard(lockId, it.cardUid!!).toObservable()
                                    }
                                }
                                .subscribe({ emitter.onNext(it) }, { emitter.tryOnError(it) })

                        // A null duration falls back to SETTINGS_KEYCARD_DURATION, while 0 is sent
                        // to the lock once. Either way the stream ends only through the lock
                        // event, an error or disposal.
                        val duration = keyCardDuration ?: SETTINGS_KEYCARD_DURATION
                        if (keyCardDuration != null && keyCardDuration == 0) {
                            mergedLock.lock.addCards(keyCardDuration, null)
                                .subscribe({ }, { emitter.tryOnError(it) })
                        } else {
                            //Restart key card scanning shortly before each scanning window ends.
                            timerSubscription = Observable.interval(
                                0L,
                                duration - duration / 10L,
                                TimeUnit.SECONDS,
                                Schedulers.newThread()
                            )
                                .concatMap {
                                    mergedLock.lock.addCards(SETTINGS_KEYCARD_DURATION, null)
                                        .andThen(Observable.empty<Int>())
                                        .defaultIfEmpty(it.toInt())
                                }
                                .subscribe(object : Consumer<Int> {
                                    override fun accept(it: Int) {
                                        Timber.d("Successfully started key card scanning for $SETTINGS_KEYCARD_DURATION seconds, #$it count.")
                                    }
                                }, { emitter.tryOnError(it) })
                        }
                    }
                }
            }

    /**
     * Deregisters a key card from a V5 lock.
     *
     * @param lockId The id of the lock.
     * @param accessId The access id of the key card you wish to delete.
     */
    fun deleteKeyCard(lockId : String, accessId: String): Completable {
        val source = doPrerequisiteChecks()
            .andThen(
                secureApi
                    .getKeyId(accessId)
                    .flatMapCompletable { keyId ->
                        //Retrieve the loadedLock
                        dbHelper.getIglooKey(lockId)
                            .flatMapCompletable { key ->
                                lockServiceOfKey(key)
                            }
                    })
        return includeDebugAndErrorOperators(source, "deleteKeyCard")
    }

    /**
     * Enables or disables auto-unlock.
     * @param lockId The id of the lock.
     * @param enable Whether or not to enable autoUnlock
     * @param minRssi Defaults to -40
     */
    fun enableAutoUnlock(lockId: String, enable: Boolean, minRssi: Int = -40): Completable {
        // Deferred so that the branch is chosen, and its DB lookup started, only on subscription.
        val source = Completable.defer {
            if (!enable) {
                // Disabling skips the prerequisite checks and the timeout. A key that is not
                // MergedKey.V5 throws ClassCastException inside fromAction.
                dbHelper.getIglooKey(lockId)
                    .flatMapCompletable { key -> Completable.fromAction { lockService.disableAutoUnlock(key as MergedKey.V5) } }
            } else {
                doPrerequisiteChecks()
                    .andThen(
                        dbHelper.getIglooKey(lockId)
                            .flatMap {
                                // The server is updated first. If that call fails, auto-unlock is
                                // never enabled locally.
                                secureApi.setAutoUnlock(lockId, enable)
                                    .andThen(Single.just(it))
                            }
                            .flatMapCompletable {
                                Completable.fromAction { lockService.enableAutoUnlock(it as MergedKey.V5) }
                            }
                    )
                    //Force completion of enabling within 60 seconds.
                    .timeout(60, TimeUnit.SECONDS)
            }
        }
            .doOnSubscribe { Timber.d("enableAutoUnlock lockId: $lockId, enable: $enable, minRssi: $minRssi") }

        return includeDebugAndErrorOperators(source, "enableAutoUnlock")
    }

    /**
     * To be called when the key provided is an eKey
     *
     * @param bluetoothId Lock name
     * @param eKeyId Id of the eKey
     * @param access Access the eKey belongs to
     */
    fun unlockByEKey(bluetoothId: String, eKeyId: String, access: Access): Completable {
        // The 60 s timeout below covers the whole chain: payload fetch, scan, unlock, log storage
        // and upload.
        val source = doPrerequisiteChecks()
            .doOnSubscribe { Timber.d("unlockByEKey bluetoothId: $bluetoothId, eKeyId: $eKeyId") }
            .andThen(
                secureApi.getEKeyPayload(eKeyId, activity.applicationContext, dbHelper)
                    .flatMapCompletable { stringKey ->
                        lockService
                            .scanLocks(lowLatencyScanSettings)
                            .filter { it.name() == bluetoothId }
                            .firstOrError()
                            .flatMapCompletable { lock ->
                                val lockSource = if (lock is MergedLock.V4) {
                                    // V4 locks take the eKey payload at unlock time. V5 locks need
                                    // a key built from it before they can be loaded.
                                    Single.just<MergedLock>(lock)
                                } else {
                                    val key = MergedKey.V5EKey(stringKey.payload)
                                    lockService.getLockWithKey(lock, key)
                                }
                                lockSource.flatMapCompletable { keyToUnlock ->
                                    when (keyToUnlock){
                                        is MergedLock.V5 -> {
                                            // Math.abs leaves Int.MIN_VALUE negative, so the value
                                            // is non-negative except in that single case. The same
                                            // number goes into the stored log entry.
                                            val randomNumber = Math.abs(SecureRandom().nextInt())
                                            // For these models, unlocking counts as done only once
                                            // both the unlock and a DISCONNECTED state change have
                                            // completed.
                                            val r = if (!keyToUnlock.name().contains("IGK301")
                                                && !lock.name().contains("IGK302")
                                                && !lock.name().contains("IGK303")) {
                                                keyToUnlock.lock.unlock(Converters.toLockTime(System.currentTimeMillis()), randomNumber)
                                            } else {
                                                Completable.merge(
                                                    listOf(
                                                        keyToUnlock.lock.observeConnectionStateChange()
                                                            .filter { it == ConnectionState.DISCONNECTED }
                                                            .firstOrError()
                                                            .ignoreElement(),
                                                        keyToUnlock.lock
                                                            .unlock(Converters.toLockTime(System.currentTimeMillis()), randomNumber)
                                                    )
                                                )
                                            }
                                            // The log is stored only after the unlock completes,
                                            // so a failed unlock leaves no entry.
                                            r
                                                .andThen(
                                                    dbHelper.getDeviceConfiguration2()
                                                        .flatMapCompletable {
                                                            dbHelper.saveLogs2(
                                                                listOf(
                                                                    LogEntry(
                                                                        it.currentUser._id,
                                                                        access.lockRef?._id,
                                                                        mapOf(
                                                                            "method" to "ekey",
                                                                            "userId" to it.currentUser._id,
                                                                            "firstName" to it.currentUser.firstName,
                                                                            "lastName" to it.currentUser.lastName,
                                                                            "ekeyName" to access.description
                                                                        ),
                                                                        "UNLOCK",
                                                                        LogEntry.LogType.V5_CUSTOM,
                                                                        randomNumber,
                                                                        11
                                                                    )
                                                                )
                                                            )
                                                        }
                                                )
                                        }
                                        is MergedLock.V4 -> {
                                            // The V4 log carries no random number or extra value,
                                            // unlike the V5 entry.
                                            keyToUnlock.lock
                                                .unlockWithPayload(stringKey.payload)
                                                .andThen(
                                                    dbHelper.getDeviceConfiguration2()
                                                        .flatMapCompletable {
                                                            dbHelper.saveLogs2(
                                                                listOf(
                                                                    LogEntry(
                                                                        it.currentUser._id,
                                                                        access.lockRef?._id,
                                                                        mapOf(
                                                                            "method" to "ekey",
                                                                            "userId" to it.currentUser._id,
                                                                            "firstName" to it.currentUser.firstName,
                                                                            "lastName" to it.currentUser.lastName,
                                                                            "ekeyName" to access.description
                                                                        ),
                                                                        "UNLOCK",
                                                                        LogEntry.LogType.V4_CUSTOM,
                                                                        null,
                                                                        null
                                                                    )
                                                                )
                                                            )
                                                        }
                                                )
                                        }
                                    }
                                }
                            }
                    }
            )
            .andThen(
                submitStoredLogsToServer()
            )
            .timeout(60, TimeUnit.SECONDS)
        return includeDebugAndErrorOperators(source, "unlockByEKey")
    }
}
