package co.bratezo.igloolibs.common

import androidx.annotation.Keep
import co.bratezo.ble.lock.PinType
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.db.LogEntry
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.ReturnValue
import co.bratezo.igloolibs.util.DurationConverter
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Keeps the class from being removed or renamed by code shrinking, so external callers can still
 * reach it by name.
 */
@Keep
@Suppress(names = ["LocalVariableName", "unused"])
class IglooApi {

    private val dbHelper: DbHelper

    private fun doPrerequisiteChecks(): Completable {
        // The init check comes first, so an uninitialized helper is reported even when the
        // corrected time is also missing.
        val rawPrerequisiteChecks: Completable = if (!dbHelper.isInitialized()) {
            Completable.error(WrapperException.UnInitializedException())
        } else if (TimeUtils.getCorrectedTimeInSeconds() == null) {
            // With no corrected time, every public operation fails here before touching the key
            // store, the lock or the server.
            Completable.error(WrapperException.KeyPendingUpdateException())
        } else {
            Completable.complete()
        }
        return rawPrerequisiteChecks.doOnSubscribe(BasicRequestLogger())
    }

    private fun getSecureApi(): SecureApi {
        // Built on first use and reused after that. Callers that pass getSecureApi() as an
        // argument trigger this when the chain is assembled, before the prerequisite checks run.
        return if (::secureApi.isInitialized) {
            secureApi
        } else {
            // The token map comes from the context held in c.
            val secureApiTokens: Map<String, String> = getTokens(context = (c))
            // The three token names must match the keys that getTokens returns.
            secureApi = (SecureApi(c, secureApiTokens["Secure_Api_Key"].toString(), secureApiTokens["Encryption_Key"].toString(), secureApiTokens["Secure_Api_Url"].toString()));
            secureApi
        }
    }

    /**
     * Returns a [WrapperException] describing the failure
     */
    private fun onLogFailed(action: String, e: Throwable): Throwable? {
        // A WrapperException keeps its own type and gets the action and follow-up text attached.
        // Any other throwable is wrapped in GenericException with the original kept as the cause.
        return if (e is WrapperException) {
            e.logFailAction = "Get logs in the web portal and email to support@vendor.example with dev Id"
            e.setAction(action)
            e
        } else {
            // Stack traces print only when setDebug(true) has been called. The flag is shared by
            // every instance.
            if (DEBUG) {
                e.printStackTrace()
            }
            // The follow-up text matches the one set on WrapperException above, so callers see the
            // same guidance for both kinds.
            WrapperException.GenericException(message = (e.toString()), logFailAction = ("Get logs in the web portal and email to support@vendor.example with dev Id"), cause = (e))
        }
    }

    /**
     * Edit an active Pin on a lock with new access duration.
     *
     * @param type This can be `PERMANENT`, `DURATION` or `OTP` (case insensitive)
     * @param lockId The id of the lock
     * @param accessId The server access Id that the pin is associated with
     * @param currentPin The current pin to change
     * @param newPin The new pin to set
     * @param startTime The unix time (in seconds) where the pin will start to be valid
     * @param endTime The unix time (in seconds) where the pin will become invalid
     * @param name The name of the pin
     */
    @JvmOverloads
    fun editPin(type: String, lockId: String, accessId: String, currentPin: String, newPin: String, startTime: Int, endTime: Int, name: String? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(PinEditLogger(type = (type), lockId = (lockId), accessId = (accessId), currentPin = (currentPin), newPin = (newPin), startTime = (startTime), endTime = (endTime)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        // V4 takes milliseconds, and the Long factor keeps the
                                        // product out of Int range: 1,700,000,000 s gives
                                        // 1,700,000,000,000 ms, far past Int.MAX_VALUE.
                                        lock.lock.editPin(oldKey = (key.key),
                                                oldPin = (currentPin),
                                                newPin = (newPin),
                                                newKeyStartTimestamp = (startTime * 1000L),
                                                newKeyEndTimestamp = (1000L * endTime))
                                                .andThen(when (type.toUpperCase()) {
                                                    "PERMANENT" -> getSecureApi().updatePermanentPin(apiId = (accessId), newPin = (newPin),
                                                            label = (name))

                                                    "DURATION" -> getSecureApi().updateDurationPin(accessId = (accessId),
                                                            newPin = (newPin),
                                                            duration = (DurationConverter.fromEndTime(endTime)),
                                                            label = (name))

                                                    else -> throw WrapperException.GenericException(message = "Unknown pin type: $type. Unable to update server.")
                                                })
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // V5 takes seconds as they are, widened to Long with no
                                        // scaling.
                                        lock.lock.editPin(pinToUpdate = (currentPin),
                                                newPin = (newPin),
                                                type = (try {
                                                    // "OTP" maps to ONETIME. Any other type must match a
                                                    // PinType constant name once upper-cased. A bad type
                                                    // becomes BluetoothException(900), not the
                                                    // OperationNotSupported used in
                                                    // createPinByBluetooth.
                                                    if (type.toUpperCase() == "OTP") PinType.ONETIME else PinType.valueOf(value = (type.toUpperCase()))
                                                } catch (e: Exception) {
                                                    // This throw happens while the type argument is
                                                    // evaluated, before the lock call is built.
                                                    throw WrapperException.BluetoothException(900)
                                                }),
                                                startTimeInSeconds = (startTime.toLong()),
                                                endTimeInSeconds = (endTime.toLong()))
                                                .andThen(getSecureApi()
                                                        .updatePin(lockId = (lockId),
                                                                accessId = (accessId),
                                                                newPin = (newPin),
                                                                accessType = (type),
                                                                startDate = (Date(startTime * 1000L)),
                                                                endDate = (Date(endTime * 1000L)),
                                                                name = (name)))
                                    } else {
                                        // Lock and key must be the same generation. A V4 key with
                                        // a V5 lock, or the reverse, ends here.
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .timeout(60, TimeUnit.SECONDS)
                    .includeDebugAndErrorOperators("editPin")

    /**
     * Edit the volume of the lock
     *
     * @param lockId The id of the lock
     * @param volume Volume of the lock.
     */
    fun editVolume(lockId: String, volume: Int): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(VolumeEditLogger(lockId = (lockId), volume = (volume)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        // Volume has no V4 path, so V4 locks always fail with
                                        // OperationNotSupported.
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        lock.lock.setVolume(vol = (volume))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .andThen(getSecureApi().updateVolume(lockId = (lockId), volume = (volume)))
                    .timeout(60, TimeUnit.SECONDS)
                    .includeDebugAndErrorOperators("editVolume")

    /**
     * Get whether the lock is opened or not
     *
     * @param lockId The id of the lock
     * @return `false` if the lock detects that the lock is closed.
     *
     * `true` if the lock detects that the lock is open.
     */
    fun isLockOpen(lockId: String): Single<ReturnValue<Boolean>> =
            doPrerequisiteChecks()
                    .doOnSubscribe(IsLockOpenLogger(lockId = (lockId)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMap({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMap(LockOpenCheckMapper(key = (key)))
                    })
                    .map(WrapReturnValue)
                    .includeDebugAndErrorOperators("isLockOpen")

    /**
     * Resets all pins of the lock
     *
     * @param lockId The id of the lock
     */
    fun resetPins(lockId: String): Completable =
            doPrerequisiteChecks()
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMap({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMap(PinResetMapper(key = (key)))
                    })
                    .flatMapCompletable({ it ->
                        getSecureApi().resetPins(lockId = (lockId),
                                randomKey = (it.pinKey),
                                date = (it.timestamp))
                    })
                    .includeDebugAndErrorOperators("resetPin")

    /**
     * Sets whether auto-relock is enabled, and the auto relock delay of the lock.
     *
     * @param lockId The id of the lock
     * @param enabled Whether the lock should enable auto-relock
     * @param delay The delay for auto-relock.
     */
    @JvmOverloads
    fun setAutoRelock(lockId: String, enabled: Boolean, delay: Int? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(AutoRelockLogger(lockId = (lockId), enabled = (enabled), delay = (delay)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // A null delay reaches the lock as 0, but the server gets
                                        // the original nullable value.
                                        lock.lock.setAutoRelock(enabled = (enabled), delay = ((delay ?: 0)))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                                .andThen(getSecureApi().updateAutoRelock(lockId = (lockId), enable = (enabled), delay = (delay)))
                                .timeout(60, TimeUnit.SECONDS)
                    })
                    .includeDebugAndErrorOperators("setAutoRelock")

    /**
     * Sets the maximum number of incorrect pin tries until the lock goes into lockout mode
     *
     * @param lockId The id of the lock
     * @param enabled Whether to lock goes into lockout mode
     * @param count Number of tries until the lock goes into lockout mode.
     */
    @JvmOverloads
    fun setMaxIncorrectPins(lockId: String, enabled: Boolean, count: Int? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(MaxIncorrectPinsLogger(lockId = (lockId), enabled = (enabled), count = (count)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // count is passed as given, null included, to both the
                                        // lock and the server.
                                        lock.lock.setMaxIncorrectPin(enable = (enabled),
                                                max = (count))
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                                .andThen(getSecureApi().updateMaxIncorrectPins(lockId = (lockId), enable = (enabled), count = (count)))
                                .timeout(60, TimeUnit.SECONDS)
                    })
                    .includeDebugAndErrorOperators("setMaxIncorrectPins")

    /**
     * Create a bluetooth pin on the lock and upload the pin to the server
     *
     * @param lockId The id of the lock
     * @param pin The pin to set
     * @param pinType This can be `PERMANENT`, `DURATION` or `OTP` (case insensitive)
     * @param startTimeInSeconds The unix time (in seconds) where the pin will start to be valid.
     * @param endTimeInSeconds The unix time (in seconds) where the pin will become invalid.
     * @param name The name of the pin
     */
    fun createPinByBluetooth(lockId: String, pin: String, pinType: String, startTimeInSeconds: Int? = null, endTimeInSeconds: Int? = null, name: String? = null): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(PinCreationLogger(lockId = (lockId), pin = (pin), pinType = (pinType), startTimeInSeconds = (startTimeInSeconds), endTimeInSeconds = (endTimeInSeconds), name = (name)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        // Creating a pin has no V4 path.
                                        throw WrapperException.OperationNotSupported("Not support on V4.")
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // Null start or end times stay null for the lock and the
                                        // server alike. Non-null seconds become Dates in
                                        // milliseconds for the server.
                                        lock.lock.createPin(pin = pin,
                                                type = (try {
                                                    // The server gets pinType exactly as passed, while
                                                    // the lock gets the upper-cased PinType, so "otp"
                                                    // goes out as ONETIME and "otp".
                                                    if (pinType.toUpperCase() == "OTP") PinType.ONETIME else PinType.valueOf(value = (pinType.toUpperCase()))
                                                } catch (e: Exception) {
                                                    // An unknown type fails here, before the lock is
                                                    // asked to create anything.
                                                    throw WrapperException.OperationNotSupported("Invalid pin type: $pinType")
                                                }),
                                                begin = (startTimeInSeconds?.toLong()),
                                                expire = (endTimeInSeconds?.toLong()))
                                    } else {
                                        // A key and lock of mismatched generations fail before any
                                        // lock or server call in this branch.
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .andThen(getSecureApi().createPin(lockId = (lockId),
                            pin = (pin),
                            pinType = (pinType),
                            startDate = (startTimeInSeconds?.let { Date(it * 1000L) }),
                            endDate = (endTimeInSeconds?.let { Date(it * 1000L) }),
                            name = (name)))
                    .timeout(60, TimeUnit.SECONDS)
                    .includeDebugAndErrorOperators("createPinByBluetooth")

    /**
     * Deletes the pin on a V5 lock by its digits, then on the server by accessId. Both must point
     * at the same pin, because nothing here checks that they do.
     */
    fun deletePinByBluetooth(lockId: String, currentPin: String, accessId: String): Completable =
            doPrerequisiteChecks()
                    .doOnSubscribe(PinDeletionLogger(lockId = (lockId), currentPin = (currentPin), accessId = (accessId)))
                    .andThen(dbHelper.getIglooKey(lockId))
                    .flatMapCompletable({ key ->
                        lockService.getLock(lockId = (key.lockName), currentKey = (key))
                                .flatMapCompletable({ lock ->
                                    if (lock is MergedLock.V4 && key is MergedKey.V4) {
                                        // As with the other settings, a V4 lock always fails here.
                                        throw WrapperException.OperationNotSupported()
                                    } else if (lock is MergedLock.V5 && key is MergedKey.V5) {
                                        // The lock deletion goes through PinNotFoundIgnorer before
                                        // the chain moves on.
                                        lock.lock.deletePin(pinToDelete = (currentPin))
                                                .onErrorResumeNext(PinNotFoundIgnorer)
                                    } else {
                                        throw WrapperException.InvalidKeyException()
                                    }
                                })
                    })
                    .andThen(getSecureApi().deletePin(accessId = (accessId)))
                    .timeout(60, TimeUnit.SECONDS)
                    .includeDebugAndErrorOperators("deletePinByBluetooth")

    /**
     * One overload per stream type, so Completable, Single and Observable all get the same error mapping and log
     * submission, tagged with the action name.
     */
    private fun Completable.includeDebugAndErrorOperators(action: String): Completable =
            doOnError { onLogFailed(action = (action), e = (it)) }
                    .doFinally(BasicSubmitLogs(action = (action)))

    /**
     * Same wiring as the Completable version, for streams that emit a value.
     */
    private fun <T> Single<T>.includeDebugAndErrorOperators(action: String): Single<T> =
            doOnError()
                    { onLogFailed(action = (action), e = (it)) }
                    .doFinally(BasicSubmitLogs(action = (action)))

    /**
     * Same wiring for the io.reactivex.Observable stream type.
     */
    private fun <T> io.reactivex.Observable<T>.includeDebugAndErrorOperators(action: String): io.reactivex.Observable<T> =
            doOnError()
                    { onLogFailed(action = (action), e = (it)) }
                    .doFinally(BasicSubmitLogs(action = (action)))

    @Suppress(names = ["unused"])
    companion object {

        // Lives in the companion, so one setting covers every IglooApi instance.
        private var DEBUG = false
        // A single stream shared by all instances. Subscribers get entries from every instance's
        // operations.
        val submittedLogsStream: io.reactivex.subjects.PublishSubject<List<LogEntry>> = io.reactivex.subjects.PublishSubject.create<List<LogEntry>>()

        // Only affects stack-trace printing in onLogFailed.
        fun setDebug(debugMode: Boolean) {
            Companion.DEBUG = debugMode
        }

        fun getDebug(): Boolean {
            return Companion.DEBUG
        }

    }

}
