/*
 * Turns app-level lock requests into reactive Bluetooth commands for two lock generations. Most
 * public methods first run getConnectionChain's internet and Bluetooth or location checks. They
 * then get an EKeyInfo, either by loading it from DeviceRepository by deviceId or by building one
 * from a Bluetooth name and eKey payload. A `when` on the subtype sends V5 keys to the LockRemote
 * manager and V4 keys to the LegacyLockApi manager, and subtypes a command does not handle end in
 * WrapperException.OperationNotSupported. Many LockRemote calls go through withRetry, while legacy
 * calls are never wrapped. Activity logs and pairing data are written to DeviceRepository only
 * after the lock command they follow has completed.
 */
package app.lock.pairing

import android.os.Build
import api.user.EKeyInfo
import api.user.LockWrappers
import app.device.PermissionManager
import app.device.RetryWithDelay
import app.device.RetryWithDelayObservable
import app.legacy.LegacyLockApi
import app.legacy.toPairingData
import app.legacy.toProto
import app.lock.command.LockRemote
import app.lock.status.DaylightSavings
import app.lock.status.LockPosition
import app.notification.QuickUnlockController
import app.retry.TimeUnits
import app.timezone.TimeZoneOffsets
import co.torvoto.core.error.WrapperException
import co.bratezo.ble.lock.ModeType
import co.bratezo.wrapper_plugin.db.model.RealmExtendedActivityLog
import co.bratezo.wrapper_plugin.protobuf.Proto
import igloo.dfu.FirmwareFile
import repository.DeviceRepository
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * iglooLockManager serves the V5 key types and legacyLockManager serves the V4 ones. dbHelper
 * stores keys, the device configuration, activity logs and legacy pairing data. deviceHelper
 * supplies the precondition Completables, and autoUnlockOperation is used only by removeEKey.
 */
class LockCommandController(
    private val iglooLockManager: LockRemote,
    private val legacyLockManager: LegacyLockApi,
    private val autoUnlockOperation: QuickUnlockController,
    private val dbHelper: DeviceRepository,
    private val deviceHelper: PermissionManager
) {

    /**
     * Returns LockRemote.connect for the named lock with no precondition checks. Every withRetry
     * overload blocks on this call between attempts.
     */
    fun disconnectDevice(bluetoothDeviceName: String): Completable {
        return iglooLockManager.connect(bluetoothDeviceName)
    }

    /**
     * Runs [sendKeyPairing] for the eKey [eKeyPayload] on the lock with identifier
     * [bluetoothDeviceName]
     */
    fun deactivateEKey(bluetoothDeviceName: String, eKeyPayload: String): Completable {
        // The V5EKey is built from just the name and payload, so sendKeyPairing always takes its
        // V5EKey branch and asks the lock whether it is ready for a DFU. The connection checks run
        // here and again inside sendKeyPairing.
        val info = EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload)
        return getConnectionChain().andThen(sendKeyPairing(info))
    }


    /**
     * Retrieves information [Proto.FirmwareDataResponse] about the lock with
     * identifier [deviceId]
     */
    fun getFirmwareInfo(deviceId: String): Single<Proto.FirmwareDataResponse> {
        // The stored key for deviceId is loaded only after the checks pass. readFirmwareVersion
        // has no connection chain of its own. If it throws for a key type other than V5LockKey or
        // V5EKey, the throw happens inside flatMap, so RxJava hands it to the subscriber as an
        // OperationNotSupported error.
        return getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMap {
            readFirmwareVersion(it)
        }
    }


    /**
     * Starts an update for a lock with identifier [bluetoothDeviceName] and eKey [eKeyPayload],
     * firmware contained in [firmwarePayload] and checksum [checksum]
     */
    fun startFirmwareUpgrade(
        bluetoothDeviceName: String,
        eKeyPayload: String,
        firmwarePayload: String,
        checksum: String
    ): Observable<Int> =
        (EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload)).let {
            // The key built here is always a V5EKey, so updateFirmware never reaches its throwing
            // branch. Its own connection chain repeats the checks before startDfu is subscribed.
            getConnectionChain().andThen(updateFirmware(it, firmwarePayload, checksum))
        }


    /**
     * Commits the pairing of the lock with identifier [bluetoothDeviceName], then disconnects from it
     */
    fun removeLock(bluetoothDeviceName: String): Completable {
        // The steps run in strict order: the checks, then commitPairing, then connect on the same
        // Bluetooth name. If commitPairing fails, connect is never subscribed. Neither LockRemote
        // call is retried.
        return getConnectionChain()
            .andThen(iglooLockManager.commitPairing(bluetoothDeviceName))
            .andThen(iglooLockManager.connect(bluetoothDeviceName))
    }


    /**
     * Unlinks the guest device [guestBluetoothDeviceName] from the lock with identifier [deviceId]
     */
    fun addGuestDevice(deviceId: String, guestBluetoothDeviceName: String): Completable {
        // Only V5LockKey is handled, calling unlinkDevice with the stored key and the guest name,
        // without withRetry. Throwing inside the flatMapCompletable lambda is turned into onError
        // by RxJava, so an unsupported key type fails the Completable rather than the calling
        // code.
        return getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.unlinkDevice(
                    it.lockName,
                    it.key,
                    guestBluetoothDeviceName
                )
                else -> throw WrapperException.OperationNotSupported()
            }
        }
    }


    /**
     * Sets a pin with type [pinType] and value [pin], valid from [startTime] to [endTime]
     */
    fun setPin(key: EKeyInfo, pin: String, pinType: String, startTime: Long?, endTime: Long?): Completable =
        getConnectionChain().andThen(
            when (key) {
                is EKeyInfo.V5LockKey -> iglooLockManager.createPinByBluetooth(
                    key.lockName,
                    key.key,
                    pin,
                    pinType,
                    startTime,
                    endTime
                ).withRetry(key.lockName)
                is EKeyInfo.V5EKey -> iglooLockManager.createPinByBluetooth(
                    key.lockName,
                    key.payload,
                    pin,
                    pinType,
                    startTime,
                    endTime
                ).withRetry(key.lockName)
                else -> Completable.error(WrapperException.OperationNotSupported())
            }
        )


    /**
     * Reads the firmware data of the lock [bluetoothDeviceName] using the eKey [key]
     */
    fun getFirmwareData(
        bluetoothDeviceName: String,
        key: String
    ): Single<Proto.FirmwareDataResponse> {
        // The two extra constructor arguments are empty strings. readFirmwareVersion reads only
        // lockName and payload from this key.
        val lock = EKeyInfo.V5EKey(bluetoothDeviceName, key, "", "")
        // The key is always a V5EKey, so readFirmwareVersion takes its payload branch and retries
        // through withRetry.
        return getConnectionChain().andThen(readFirmwareVersion(lock))
    }

    /**
     * Only V5LockKey is handled. deleteFingerprint receives the stored key and receives iglooKey
     * unchanged as its third argument, with withRetry. Other key types fail with
     * OperationNotSupported after the checks and the key lookup.
     */
    fun setVoiceEnabled(deviceId: String, iglooKey: Int): Completable = getConnectionChain()
        .andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.deleteFingerprint(
                    it.lockName,
                    it.key,
                    iglooKey
                ).withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }


    /**
     * Reads the current status of the lock
     *
     */
    fun getLockStatus(deviceId: String): Single<Proto.LockStatus> = getConnectionChain()
        .andThen(dbHelper.getIglooKey(deviceId))
        .flatMap {
            // For V5LockKey the status is read with retry and converted to Proto.LockStatus with
            // toProto. V4 keys and eKeys are rejected inside flatMap, so they arrive as an error.
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.getLockStatus(
                    it.lockName,
                    it.key
                )
                    .withRetry(it.lockName).map { status -> status.toProto() }
                else -> throw WrapperException.OperationNotSupported()
            }
        }

    /**
     * Runs the unlock operation on the lock represented by [iglooKey] and saves an "UNLOCK"
     * activity log for the current user
     */
    private fun recordUnlockActivity(iglooKey: EKeyInfo, duration: Long?): Completable {
        // The offset is read once, when this method is called rather than when the Completable is
        // subscribed. The same value goes to the lock command and to the saved log.
        val offset = TimeZoneOffsets.current()
        // Each branch first runs a lock command, then reads the device configuration for the
        // current user, then saves one UNLOCK log. A failed command, or one whose retries run out,
        // leaves no log entry. The `when` has no else branch, which Kotlin accepts only when these
        // four cases cover every EKeyInfo.
        return getConnectionChain().andThen(
            when (iglooKey) {
                is EKeyInfo.V4LockKey -> legacyLockManager.deleteKey(iglooKey.lockName, iglooKey.key)
                    .andThen(dbHelper.getDeviceConfiguration()).flatMapCompletable {
                        // For V4LockKey, legacy deleteKey runs once with no retry. The log then
                        // records method admin with type V4_CUSTOM, the call-time offset and the
                        // fixed trailing value 11.
                        dbHelper.saveActivityLogs(
                            listOf(
                                RealmExtendedActivityLog(
                                    it.currentUser.userId,
                                    iglooKey.remoteId,
                                    mapOf("method" to "admin"),
                                    "UNLOCK",
                                    RealmExtendedActivityLog.LogType.V4_CUSTOM,
                                    offset,
                                    11
                                )
                            )
                        )
                    }
                is EKeyInfo.V4EKey -> legacyLockManager.setLockKey(
                    iglooKey.lockName,
                    iglooKey.payload
                )
                    .andThen(dbHelper.getDeviceConfiguration()).flatMapCompletable {
                        // The V4EKey log payload names the eKey user: the userId, first name and
                        // last name from the device configuration, plus the eKey's own name.
                        val payload = mapOf(
                            "method" to "ekey",
                            "userId" to it.currentUser.userId,
                            "firstName" to it.currentUser.firstName,
                            "lastName" to it.currentUser.lastName,
                            "ekeyName" to iglooKey.eKeyName
                        )
                        // Unlike the other three branches, this V4 eKey log passes null for both
                        // the offset and the trailing value.
                        dbHelper.saveActivityLogs(
                            listOf(
                                RealmExtendedActivityLog(
                                    it.currentUser.userId,
                                    iglooKey.remoteId,
                                    payload,
                                    "UNLOCK",
                                    RealmExtendedActivityLog.LogType.V4_CUSTOM,
                                    null,
                                    null
                                )
                            )
                        )
                    }
                is EKeyInfo.V5LockKey -> iglooLockManager.setTime(
                    iglooKey.lockName,
                    iglooKey.key, duration, offset
                )
                    .withRetry(iglooKey.lockName).andThen(dbHelper.getDeviceConfiguration()).flatMapCompletable {
                        // For V5LockKey, setTime receives the key, the duration and the offset and
                        // is retried. The log matches the V4 admin log except that its type is
                        // V5_CUSTOM.
                        dbHelper.saveActivityLogs(
                            listOf(
                                RealmExtendedActivityLog(
                                    it.currentUser.userId,
                                    iglooKey.remoteId,
                                    mapOf("method" to "admin"),
                                    "UNLOCK",
                                    RealmExtendedActivityLog.LogType.V5_CUSTOM,
                                    offset,
                                    11
                                )
                            )
                        )
                    }
                is EKeyInfo.V5EKey -> iglooLockManager.setTime(
                    iglooKey.lockName,
                    iglooKey.payload, duration, offset
                )
                    .withRetry(iglooKey.lockName).andThen(dbHelper.getDeviceConfiguration()).flatMapCompletable {
                        // For V5EKey, setTime uses the eKey payload instead of a stored key. The
                        // log combines the eKey user payload with V5_CUSTOM, the offset and the
                        // value 11.
                        dbHelper.saveActivityLogs(
                            listOf(
                                RealmExtendedActivityLog(
                                    it.currentUser.userId,
                                    iglooKey.remoteId,
                                    mapOf(
                                        "method" to "ekey",
                                        "userId" to it.currentUser.userId,
                                        "firstName" to it.currentUser.firstName,
                                        "lastName" to it.currentUser.lastName,
                                        "ekeyName" to iglooKey.eKeyName
                                    ),
                                    "UNLOCK",
                                    RealmExtendedActivityLog.LogType.V5_CUSTOM,
                                    offset,
                                    11
                                )
                            )
                        )
                    }
            }
        )
    }


    /**
     * Sets the operation mode [modeValue] of the lock with identifier [deviceId]
     */
    fun applyLockSettings(
        deviceId: String,
        modeValue: Int,
        modeAlwaysEnabled: Boolean,
        modeStartTime: Int?,
        modeEndTime: Int?,
        modeTimeMode: Int?
    ): Completable = getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
        // toModeType runs inside this lambda. A modeValue outside 1..3 therefore fails only after
        // the checks and the key lookup, and it arrives as a GenericException error. The schedule
        // values are forwarded unchecked, nulls included.
        when (it) {
            is EKeyInfo.V5LockKey -> iglooLockManager.setMode(
                it.lockName,
                it.key, toModeType(modeValue), modeAlwaysEnabled, modeStartTime, modeEndTime,
                modeTimeMode
            ).withRetry(it.lockName)
            else -> throw WrapperException.OperationNotSupported()
        }
    }


    /**
     * Sets the auto relock state and delay of the lock with identifier [deviceId].
     * A missing delay is sent as 0
     */
    fun setAutoUnlockDelay(deviceId: String, enabled: Boolean, unlockDelay: Int?): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            // Example: unlockDelay null with enabled true sends setAutoRelock(name, key, true, 0).
            // V4LockKey and every other non-V5LockKey type both end in OperationNotSupported.
            when (it) {
                is EKeyInfo.V4LockKey -> throw WrapperException.OperationNotSupported()
                is EKeyInfo.V5LockKey -> iglooLockManager.setAutoRelock(
                    it.lockName, it.key,
                    enabled, unlockDelay ?: 0
                ).withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }

    /**
     * Sets the wifi configuration of the lock with identifier [deviceId]
     */
    fun addGuestKey(
        deviceId: String, ssid: String?, password: String?, domain: String?,
        authType: Int?, userName: String?
    ): Observable<Int> =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapObservable {
            // Returns setWifiConfig's Observable wrapped in withRetry. All five Wi-Fi fields reach
            // the lock unchanged, nulls included. Only V5LockKey is accepted.
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.setWifiConfig(
                    it.lockName, it.key,
                    ssid, password, domain, authType, userName
                ).withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }

    /**
     * Sets the volume of the lock with identifier [deviceId]
     */
    fun setBeepVolume(deviceId: String, volume: Int): Completable =
        dbHelper.getIglooKey(deviceId).flatMapCompletable { setAutoLockTime(it, volume) }

    /**
     * Reads a value from the lock with identifier [deviceId] through [readLockValue]
     */
    fun getKeyPairTimestamp(deviceId: String): Single<Int> =
        dbHelper.getIglooKey(deviceId).flatMap { readLockValue(it) }


    /**
     * Links the guest device [guestBluetoothDeviceName] with key [guestKey] to the lock with
     * identifier [deviceId]
     */
    fun addGuestEKey(
        deviceId: String, guestBluetoothDeviceName: String, guestKey: String,
        schedulingMode: Boolean?
    ): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            // linkDevice is not wrapped in withRetry, so a single failure ends the Completable. A
            // null schedulingMode is forwarded as is.
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.linkDevice(
                    it.lockName, it.key,
                    guestBluetoothDeviceName, guestKey, schedulingMode
                )
                else -> throw WrapperException.OperationNotSupported()
            }
        }


    /**
     * Calls LockRemote.disconnect with no argument and no precondition checks. The legacy manager
     * is not involved.
     */
    fun clearAllLocks(): Completable = iglooLockManager.disconnect()

    /**
     * Removes key card uid from a V5LockKey lock through deleteKeyCard, with retry. Other key
     * types fail with OperationNotSupported.
     */
    fun deleteUser(deviceId: String, uid: String): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.deleteKeyCard(
                    it.lockName, it.key, uid
                ).withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }

    /**
     * The eleven nullable settings go to setCommonSettings by position, in the order of this
     * parameter list. Reordering parameters here or in LockRemote would swap settings without a
     * compile error whenever the types match. Only V5LockKey is supported.
     */
    fun setLockSettings(
        deviceId: String,
        action: Int?,
        soundEnabled: Boolean?,
        wifiAutoLock: Int?,
        doorLockInterval: Int?,
        doorUnlockInterval: Boolean?,
        bluetoothUnlockPin: Boolean?,
        bluetoothLockInterval: Int?,
        bluetoothUnlockInterval: Int?,
        keypadLockInterval: Int?,
        doorSensorFunction: Boolean?,
        privacyLockWarningBeep: Int?
    ): Completable = getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
        when (it) {
            is EKeyInfo.V5LockKey -> iglooLockManager.setCommonSettings(
                it.lockName,
                it.key,
                action,
                soundEnabled,
                wifiAutoLock,
                doorLockInterval,
                doorUnlockInterval,
                bluetoothUnlockPin,
                bluetoothLockInterval,
                bluetoothUnlockInterval,
                keypadLockInterval,
                doorSensorFunction,
                privacyLockWarningBeep
            ).withRetry(it.lockName)
            else -> throw WrapperException.OperationNotSupported()
        }
    }

    /**
     * Asks a V5LockKey lock to run generatePrKeyCSR, with retry. The result is a Completable, so
     * this method returns no data from the lock.
     */
    fun generatePRKey(deviceId: String): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.generatePrKeyCSR(
                    it.lockName,
                    it.key
                ).withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }


    /**
     * Fetches the pairing data for the lock [bluetoothDeviceName], using the legacy or the
     * igloo lock manager depending on which one finds the lock
     */
    fun getPairingData(
        bluetoothDeviceName: String,
        daylightSavings: List<DaylightSavings>,
        gmtOffset: Int?
    ): Single<Proto.PairingData> {
        // Single.merge subscribes to both managers' getLock at once, and firstOrError keeps the
        // first value emitted. Merge stops on the first error, so a manager that fails before the
        // other emits fails the whole call.
        return getConnectionChain()
            .andThen(
                Single.merge(
                    legacyLockManager.getLock(bluetoothDeviceName)
                        .map { LockWrappers.EventWrapper(it) },
                    iglooLockManager.getLock(bluetoothDeviceName).map { LockWrappers.IglooLockWrapper(it) }
                ).firstOrError()
            ).flatMap {
                // The wrapper type shows which manager answered first, and that decides the
                // pairing path.
                when (it) {
                    is LockWrappers.EventWrapper -> {
                        // Legacy path: the raw pairing data is saved to the repository before it
                        // is converted with toPairingData. A failed save fails the call, and then
                        // no data is returned.
                        legacyLockManager.getPairingData(bluetoothDeviceName)
                            .flatMap { pairingData ->
                                dbHelper.saveLegacyPairingData(pairingData).andThen(Single.just(pairingData))
                            }.map { pairingData -> pairingData.toPairingData() }
                    }
                    is LockWrappers.IglooLockWrapper -> {
                        // LockRemote path: daylightSavings and gmtOffset go to initiatePairing and
                        // nothing is stored. Neither path uses withRetry.
                        iglooLockManager.initiatePairing(
                            bluetoothDeviceName,
                            daylightSavings,
                            gmtOffset
                        ).map { pairingData -> pairingData.toPairingData() }
                    }
                }
            }
    }


    /**
     * Runs [recordUnlockActivity] for the lock with identifier [deviceId]
     */
    fun setTimeSync(deviceId: String, duration: Long?): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            // The checks run here and again inside recordUnlockActivity. recordUnlockActivity
            // handles all four key types, so stored V4 keys are accepted too.
            recordUnlockActivity(
                it,
                duration
            )
        }

    /**
     * Runs [unlockWithPin] with [currentPin] for the lock with identifier [deviceId]
     */
    fun checkPin(deviceId: String, currentPin: String): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable { unlockWithPin(it, currentPin) }

    /**
     * Runs [unlockWithPin] with [currentPin] for the lock [bluetoothDeviceName] using the eKey
     * [eKeyPayload]
     */
    fun checkPinWithEKey(bluetoothDeviceName: String, eKeyPayload: String, currentPin: String): Completable {
        // The eKey name and remote id are empty strings, as in getFirmwareData. unlockWithPin has
        // no connection chain, so the checks here are the only ones for this call.
        val lock = EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload, "", "")
        return getConnectionChain().andThen(unlockWithPin(lock, currentPin))
    }


    /**
     * Runs [recordUnlockActivity] with the eKey [eKeyPayload] named [eKeyName] on the lock
     * [bluetoothDeviceName], whichever lock manager finds it first
     */
    fun shareEKeyWithDevice(
        bluetoothDeviceName: String, eKeyPayload: String, eKeyName: String, deviceId: String,
        duration: Long?
    ): Completable {
        // Single.ambArray subscribes to both getLock calls and follows whichever signals first,
        // success or error, disposing the other. The V5EKey or V4EKey it produces carries eKeyName
        // and deviceId, and recordUnlockActivity accepts either.
        return getConnectionChain().andThen(
            Single.ambArray(
                iglooLockManager.getLock(bluetoothDeviceName)
                    .map { EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload, eKeyName, deviceId) },
                legacyLockManager.getLock(bluetoothDeviceName)
                    .map { EKeyInfo.V4EKey(bluetoothDeviceName, eKeyPayload, eKeyName, deviceId) }
            )
        ).flatMapCompletable { recordUnlockActivity(it, duration) }
    }

    /**
     * Runs [setLockDuration] with the eKey [eKeyPayload] named [eKeyName] of the device [deviceId]
     */
    fun addEKey(
        bluetoothDeviceName: String,
        eKeyPayload: String,
        eKeyName: String,
        deviceId: String,
        duration: Long?
    ): Completable = getConnectionChain()
        .andThen(setLockDuration(EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload, eKeyName, deviceId), duration))

    /**
     * Runs [setLockDuration] for the lock with identifier [deviceId]
     */
    fun lockDevice(deviceId: String, duration: Long?): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable { setLockDuration(it, duration) }

    /**
     * Sets the volume [duration] of the lock [bluetoothDeviceName] using the eKey [eKeyPayload],
     * whichever lock manager finds the lock first
     */
    fun sendPairingKey(bluetoothDeviceName: String, eKeyPayload: String, duration: Int): Completable {
        // No checks run before the lock lookup; setAutoLockTime adds them afterwards. If the
        // legacy manager answers first, the V4EKey reaches setAutoLockTime's else branch and the
        // Completable fails with OperationNotSupported. Only a LockRemote answer leads to
        // editVolume.
        return Single.ambArray(
            iglooLockManager.getLock(bluetoothDeviceName).map { EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload) },
            legacyLockManager.getLock(bluetoothDeviceName).map { EKeyInfo.V4EKey(bluetoothDeviceName, eKeyPayload) }
        ).flatMapCompletable { setAutoLockTime(it, duration) }
    }

    /**
     * Runs [sendKeyPairing] for the lock with identifier [deviceId]
     */
    fun sendKeyPairingById(deviceId: String): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable { sendKeyPairing(it) }

    /**
     * Checks that the lock represented by [iglooKey] is ready for a DFU
     */
    private fun sendKeyPairing(iglooKey: EKeyInfo): Completable = getConnectionChain().andThen(
        when (iglooKey) {
            is EKeyInfo.V5LockKey -> iglooLockManager.checkDfuStateReady(
                iglooKey.lockName,
                iglooKey.key
            )
                .withRetry(iglooKey.lockName)
            is EKeyInfo.V5EKey -> iglooLockManager.checkDfuStateReady(
                iglooKey.lockName,
                iglooKey.payload
            )
                .withRetry(iglooKey.lockName)
            else -> throw WrapperException.OperationNotSupported()
        }
    )

    /**
     * Sends the firmware [firmwarePayload] with [checksum] to the lock with identifier [deviceId]
     */
    fun sendFirmwarePayload(deviceId: String, firmwarePayload: String, checksum: String): Observable<Int> =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapObservable {
            // updateFirmware throws synchronously for key types other than V5LockKey and V5EKey.
            // Called inside flatMapObservable, that throw becomes an OperationNotSupported error
            // on the returned Observable.
            updateFirmware(it, firmwarePayload, checksum)
        }

    /**
     * Scans for legacy and igloo locks
     */
    fun scanLocks(): Observable<Proto.ScanResponse> = getConnectionChain().andThen(
        Observable.merge(
            legacyLockManager.observeLocks().map { LockWrappers.EventWrapper(it) },
            iglooLockManager.getLocks().map { LockWrappers.IglooLockWrapper(it) }
        )
    ).map { it.toProto() }


    /**
     * Changes the PIN [currentPin] to [newPin] for the lock represented by [key]
     */
    fun changePin(
        key: EKeyInfo, currentPin: String, newPin: String, pinType: String,
        startTime: Long?, endTime: Long?
    ): Completable {
        // The `when` is evaluated while the Completable is built. An unsupported key type
        // therefore throws OperationNotSupported straight out of changePin rather than through
        // onError, whereas setPin returns Completable.error for the same case.
        return getConnectionChain().andThen(
            when (key) {
                is EKeyInfo.V5LockKey -> iglooLockManager.editPin(
                    key.lockName,
                    key.key,
                    currentPin,
                    newPin,
                    pinType,
                    startTime,
                    endTime
                ).withRetry(key.lockName)
                is EKeyInfo.V5EKey -> iglooLockManager.editPin(
                    key.lockName,
                    key.payload,
                    currentPin,
                    newPin,
                    pinType,
                    startTime,
                    endTime
                ).withRetry(key.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        )
    }

    /**
     * Sets the maximum wrong PIN attempts state of the lock with identifier [deviceId]
     */
    fun setAutoUnlockEnabled(deviceId: String, enabled: Boolean, maxAttemptCount: Int?): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId))
            .flatMapCompletable {
                // maxAttemptCount may be null and is sent as is. setAutoUnlockDelay, by contrast,
                // replaces a null delay with 0.
                when (it) {
                    is EKeyInfo.V4LockKey -> throw WrapperException.OperationNotSupported()
                    is EKeyInfo.V5LockKey -> iglooLockManager.setMaxIncorrectPins(
                        it.lockName, it.key,
                        enabled, maxAttemptCount
                    ).withRetry(it.lockName)
                    else -> throw WrapperException.OperationNotSupported()
                }
            }

    /**
     * Sets the relock alarm state of the lock with identifier [deviceId]
     */
    fun setAutoLockEnabled(deviceId: String, enabled: Boolean, autoLockTime: Int?): Completable =
        getConnectionChain()
            .andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
                // Only V5LockKey reaches setRelockAlarm, with retry. A null autoLockTime is
                // forwarded unchanged.
                when (it) {
                    is EKeyInfo.V4LockKey -> throw WrapperException.OperationNotSupported()
                    is EKeyInfo.V5LockKey -> iglooLockManager
                        .setRelockAlarm(it.lockName, it.key, enabled, autoLockTime)
                        .withRetry(it.lockName)
                    else -> throw WrapperException.OperationNotSupported()
                }
            }

    /**
     * Runs [unlockAfterDelay] on the lock [bluetoothDeviceName] using the eKey [eKeyPayload],
     * whichever lock manager finds the lock first
     */
    fun sendEKeyPair(bluetoothDeviceName: String, eKeyPayload: String, duration: Long): Completable {
        // The legacy lookup is listed first in ambArray, but the lookup that signals first still
        // wins. If it is the legacy one, unlockAfterDelay throws for the V4EKey inside the lambda
        // and the Completable fails, so only LockRemote locks get a delay here.
        return getConnectionChain().andThen(
            Single.ambArray(legacyLockManager.getLock(bluetoothDeviceName)
                .map { EKeyInfo.V4EKey(bluetoothDeviceName, eKeyPayload) },
                iglooLockManager.getLock(bluetoothDeviceName)
                    .map { EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload) })
        ).flatMapCompletable { unlockAfterDelay(it, duration) }
    }

    /**
     * Runs [unlockAfterDelay] for the lock with identifier [deviceId]
     */
    fun setLockDelay(deviceId: String, lockInterval: Long): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable { unlockAfterDelay(it, lockInterval) }


    /**
     * Adds a fingerprint of type [fingerprintType] in slot [fingerprintIndex], related to the
     * lock's PINs by [pinRelation]
     */
    fun addFingerprint(
        deviceId: String, fingerprintType: Int, fingerprintIndex: Int,
        pinRelation: Int?
    ): Observable<Proto.AddFingerprintResponse> =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapObservable {
            // The LockRemote stream is wrapped in Observable.create, so each resubscription by
            // withRetry runs the create block again and starts a new addFingerprint call. Every
            // response is forwarded. Errors go through tryOnError, which drops an error that
            // arrives after the downstream has disposed instead of sending it to the global
            // handler.
            when (it) {
                is EKeyInfo.V5LockKey -> Observable.create<Proto.AddFingerprintResponse> { emitter ->
                    var index = fingerprintType
                    // The create block subscribes to addFingerprint with fingerprintType,
                    // fingerprintIndex and pinRelation passed unchanged. Its next, error and
                    // complete signals are relayed to the emitter one for one.
                    val call = iglooLockManager.addFingerprint(
                        it.lockName, it.key, fingerprintType,
                        fingerprintIndex, pinRelation
                    ).subscribe({ response ->
                        index++
                        emitter.onNext(response)
                    }, { error -> emitter.tryOnError(error) }, { emitter.onComplete() })
                    // Disposing the outer subscription, including when withRetry drops a failed
                    // attempt, also disposes the inner addFingerprint subscription. No
                    // addFingerprint call keeps running after its emitter is gone.
                    emitter.setCancellable { call.dispose() }
                }.withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }

    /**
     * Adds a key card on the lock with identifier [deviceId]; emits the read card values
     */
    fun addKeyCard(deviceId: String, index: Int): Observable<String> =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapObservable {
            // Each card value the lock emits passes through withRetry and is then converted with
            // toString. Other key types fail with OperationNotSupported.
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.addKeyCard(it.lockName, it.key, index)
                    .withRetry(it.lockName)
                    .map { card -> card.toString() }
                else -> throw WrapperException.OperationNotSupported()
            }
        }

    /**
     * Sends value to configureKeyCard on a V5LockKey lock, with the two remaining arguments fixed
     * to null, wrapped in withRetry.
     */
    fun configureKeyCard(deviceId: String, value: Int): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.configureKeyCard(
                    it.lockName, it.key, value, null, null
                ).withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }


    /**
     * Sets the lock delay of the lock represented by [iglooKey] to [lockInterval] milliseconds
     */
    private fun unlockAfterDelay(iglooKey: EKeyInfo, lockInterval: Long): Completable = run {
        // Get device GMT Offset
        val GMTOffset = TimeZoneOffsets.current()
        // V4LockKey passes lockInterval unchanged to setKeyTimeout. Both V5 branches convert it
        // with TimeUnits.millisToSeconds and add the call-time GMT offset. V4EKey throws while the
        // Completable is built; inside a caller's flatMap lambda, that throw becomes an error.
        getConnectionChain().andThen(
            when (iglooKey) {
                is EKeyInfo.V4LockKey -> legacyLockManager
                    .setKeyTimeout(
                        iglooKey.lockName, iglooKey.key,
                        lockInterval
                    )

                is EKeyInfo.V4EKey -> throw WrapperException.OperationNotSupported("Not supported on V4 locks")


                is EKeyInfo.V5LockKey -> iglooLockManager
                    .setLockDelay(
                        iglooKey.lockName, iglooKey.key,
                        TimeUnits.millisToSeconds(lockInterval), GMTOffset
                    )
                    .withRetry(iglooKey.lockName)
                is EKeyInfo.V5EKey -> iglooLockManager
                    .setLockDelay(
                        iglooKey.lockName, iglooKey.payload,
                        TimeUnits.millisToSeconds(lockInterval), GMTOffset
                    )
                    .withRetry(iglooKey.lockName)
            }
        )
    }


    /**
     * No connection checks run until readLockValue. If the legacy lookup wins ambArray,
     * readLockValue throws OperationNotSupported for the V4EKey inside the lambda, so the Single
     * errors instead of returning a value.
     */
    fun getLockVersion(bluetoothDeviceName: String, eKeyPayload: String): Single<Int> =
        Single.ambArray(
            legacyLockManager.getLock(bluetoothDeviceName)
                .map { EKeyInfo.V4EKey(bluetoothDeviceName, eKeyPayload) },
            iglooLockManager.getLock(bluetoothDeviceName)
                .map { EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload) }
        ).flatMap { readLockValue(it) }

    /**
     * Reads the time value of the lock with identifier [deviceId]
     */
    fun getAutoUnlockDelay(deviceId: String): Single<Long> =
        getConnectionChain()
            .andThen(dbHelper.getIglooKey(deviceId)).flatMap {
                // V4LockKey reads getKeyTimestamp from the legacy manager without retry, and
                // V5LockKey reads getTime with retry. Both must yield a Long for the Single<Long>
                // result.
                when (it) {
                    is EKeyInfo.V4LockKey -> legacyLockManager.getKeyTimestamp(it.lockName, it.key)
                    is EKeyInfo.V5LockKey -> iglooLockManager.getTime(it.lockName, it.key)
                        .withRetry(it.lockName)
                    else -> throw WrapperException.OperationNotSupported()
                }
            }

    /**
     * type is mapped to a LockPosition before anything else runs. For example, 2 gives CYLINDER,
     * and null passes null on to calibrate. Any other number, such as 6, throws GenericException
     * straight from this call, before any connection check.
     */
    fun setCalibration(deviceId: String, type: Int?): Single<Int> {
        val lockPosition = when (type) {
            null -> null
            0 -> LockPosition.OPEN_POSITION
            1 -> LockPosition.CLOSE_POSITION
            2 -> LockPosition.CYLINDER
            3 -> LockPosition.JUST_LOCK_POSITION
            4 -> LockPosition.JUST_UNLOCK_POSITION
            5 -> LockPosition.CALIBRATE_FOR_DBX
            else -> throw WrapperException.GenericException("Unsupported calibration type. ")
        }
        // Only V5LockKey calibrates, with retry, and the Int it yields is returned unchanged.
        return getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMap {
            when (it) {
                is EKeyInfo.V5LockKey -> iglooLockManager.calibrate(
                    it.lockName, it.key, lockPosition
                )
                    .withRetry(it.lockName)

                else -> throw WrapperException.OperationNotSupported()
            }
        }
    }

    /**
     * Unpairs the lock with identifier [deviceId], then deletes it from the device database.
     * For igloo locks the quick unlock is deactivated as well
     */
    fun removeEKey(deviceId: String): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            // V5LockKey runs unpair with retry, then connect on the same name, then
            // deactivateQuickUnlock for deviceId; V4LockKey runs only legacy revokeKey.
            // deleteDevice is chained after the whole flatMapCompletable, so the stored device is
            // removed only when the lock step succeeds. On any error, OperationNotSupported
            // included, the record stays.
            when (it) {
                is EKeyInfo.V5LockKey ->
                    iglooLockManager.unpair(it.lockName, it.key)
                        .withRetry(it.lockName).andThen(iglooLockManager.connect(it.lockName))
                        .andThen(autoUnlockOperation.deactivateQuickUnlock(deviceId))
                is EKeyInfo.V4LockKey ->
                    legacyLockManager.revokeKey(it.lockName, it.key)
                else -> throw WrapperException.OperationNotSupported()
            }
        }.andThen(dbHelper.deleteDevice(deviceId))


    /**
     * Builds the connection chain once and puts it in front of startDfu. The FirmwareFile receives
     * the payload and checksum strings unchanged. Types other than V5LockKey and V5EKey throw
     * OperationNotSupported synchronously.
     */
    private fun updateFirmware(it: EKeyInfo, firmwarePayload: String, checksum: String): Observable<Int> {
        val connectionChain = getConnectionChain()
        // After withRetry gives up, onErrorResumeNext rethrows any error as GenericException. Only
        // the message is kept, made non-null by orEmpty, so callers never see the original
        // exception type.
        return if (it is EKeyInfo.V5LockKey) {
            connectionChain.andThen(
                iglooLockManager.startDfu(
                    it.lockName,
                    it.key,
                    FirmwareFile.Builder().firmware(firmwarePayload).checksum(checksum).build()
                )
                    .withRetry(it.lockName)
                    .onErrorResumeNext { error: Throwable -> throw WrapperException.GenericException(error.message.orEmpty()) }
            )
        } else if (it is EKeyInfo.V5EKey)
            // Same DFU path for an eKey, using its payload where the V5LockKey branch uses the
            // stored key.
            connectionChain.andThen(
                iglooLockManager.startDfu(
                    it.lockName,
                    it.payload,
                    FirmwareFile.Builder().firmware(firmwarePayload).checksum(checksum).build()
                )
                    .withRetry(it.lockName)
                    .onErrorResumeNext { error: Throwable -> throw WrapperException.GenericException(error.message.orEmpty()) }
            )
        else throw WrapperException.OperationNotSupported()
    }


    /**
     * Used as the retry predicate by all three withRetry overloads: a DecodingException from the
     * BLE library is never retried.
     */
    private fun isDecodingError(it: Throwable): Boolean {
        return it is co.bratezo.ble.error.Exception.DecodingException
    }

    // ---- RETRY THINGS ----
    /**
     * Retries the operation, disconnecting from the lock [name] before a retry,
     * unless it failed with a decoding error.
     */
    private fun <T> Single<T>.withRetry(name: String): Single<T> {
        // The hasEffect callback blocks its thread on disconnectDevice(name), which is
        // LockRemote.connect for the same lock. blockingAwait rethrows if that connect fails.
        // retryPredicateOther is false only for decoding errors.
        return this.retryWhen(
            RetryWithDelay(
                hasEffect = { disconnectDevice(name).blockingAwait() },
                retryPredicateOther = { !isDecodingError(it) }
            )
        )
    }


    /**
     * Retries the operation, disconnecting from the lock [name] before a retry,
     * unless it failed with a decoding error.
     */
    private fun <T> Observable<T>.withRetry(name: String): Observable<T> {
        // Observable overload with the same callback and predicate, handed to
        // RetryWithDelayObservable. addGuestKey, addFingerprint, addKeyCard and both firmware
        // upload paths use it.
        return this.retryWhen(
            RetryWithDelayObservable(
                hasEffect = { disconnectDevice(name).blockingAwait() },
                retryPredicateOther = { !isDecodingError(it) }
            )
        )
    }


    /**
     * Retries the operation, disconnecting from the lock [name] before a retry,
     * unless it failed with a decoding error.
     */
    private fun Completable.withRetry(name: String): Completable {
        // Completable overload built on RetryWithDelay. Most LockRemote write commands in this
        // class go through it.
        return this.retryWhen(
            RetryWithDelay(
                hasEffect = { disconnectDevice(name).blockingAwait() },
                retryPredicateOther = { !isDecodingError(it) }
            )
        )
    }

    /**
     * Runs [setStatusLight] for the lock with identifier [deviceId]
     */
    fun getIglooKeyCount(deviceId: String, shouldFlash: Boolean): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            // The stored key and shouldFlash go to setStatusLight, which reads the lock's logs and
            // saves them through toActivityLogs.
            setStatusLight(it, shouldFlash)
        }

    /**
     * Runs [setStatusLight] on the lock [bluetoothDeviceName] using the eKey [eKeyPayload],
     * whichever lock manager finds the lock first
     */
    fun sendEKey(
        deviceId: String,
        bluetoothDeviceName: String,
        eKeyPayload: String,
        shouldFlash: Boolean
    ): Completable {
        // remoteId is set from deviceId, so toActivityLogs receives a key carrying that id. A
        // V4EKey winner hits setStatusLight's else branch and fails with OperationNotSupported.
        return getConnectionChain().andThen(
            Single.ambArray(legacyLockManager.getLock(bluetoothDeviceName)
                .map { EKeyInfo.V4EKey(bluetoothDeviceName, eKeyPayload, remoteId = deviceId) },
                iglooLockManager.getLock(bluetoothDeviceName)
                    .map { EKeyInfo.V5EKey(bluetoothDeviceName, eKeyPayload, remoteId = deviceId) })
        ).flatMapCompletable { setStatusLight(it, shouldFlash) }
    }

    /**
     * Reads the logs of the lock represented by [iglooKey] and saves them
     */
    private fun setStatusLight(iglooKey: EKeyInfo, shouldFlash: Boolean): Completable =
        getConnectionChain().andThen(
            when (iglooKey) {
                is EKeyInfo.V4LockKey -> legacyLockManager.getKeyList(iglooKey.lockName, iglooKey.key)
                    .map { it.toLockLogs() }
                is EKeyInfo.V5LockKey -> iglooLockManager.getLogs(
                    iglooKey.lockName,
                    iglooKey.key
                ).withRetry(iglooKey.lockName)
                    .map { it.toLockLogs() }
                is EKeyInfo.V5EKey -> iglooLockManager.getLogs(iglooKey.lockName, iglooKey.payload)
                    .withRetry(iglooKey.lockName)
                    .map { it.toLockLogs() }
                else -> throw WrapperException.OperationNotSupported()
            }
        ).flatMapCompletable { logs ->
            dbHelper.saveActivityLogs(logs.toActivityLogs(iglooKey, shouldFlash))
        }


    /**
     * Runs the lock operation on the lock represented by [iglooKey]. For eKeys a "LOCK" activity
     * log is saved for the current user
     */
    private fun setLockDuration(iglooKey: EKeyInfo, duration: Long?): Completable {
        // The offset is read once at call time and used both for deleteLogs and for the LOCK log.
        val offset = TimeZoneOffsets.current()
        // V5LockKey runs deleteLogs with retry and saves no log. V5EKey runs it with the payload,
        // then saves a LOCK log for the current user with type V5_CUSTOM and trailing value 37.
        // Any other type throws while the Completable is built.
        return getConnectionChain().andThen(
            when (iglooKey) {
                is EKeyInfo.V5LockKey -> iglooLockManager.deleteLogs(iglooKey.lockName, iglooKey.key, duration, offset)
                    .withRetry(iglooKey.lockName)
                is EKeyInfo.V5EKey -> iglooLockManager.deleteLogs(
                    iglooKey.lockName, iglooKey.payload,
                    duration, offset
                ).withRetry(iglooKey.lockName)
                    .andThen(dbHelper.getDeviceConfiguration())
                    .flatMapCompletable {
                        dbHelper.saveActivityLogs(
                            listOf(
                                RealmExtendedActivityLog(
                                    it.currentUser.userId,
                                    iglooKey.remoteId,
                                    mapOf(
                                        "method" to "ekey",
                                        "userId" to it.currentUser.userId,
                                        "firstName" to it.currentUser.firstName,
                                        "lastName" to it.currentUser.lastName,
                                        "ekeyName" to iglooKey.eKeyName
                                    ),
                                    "LOCK",
                                    RealmExtendedActivityLog.LogType.V5_CUSTOM,
                                    offset,
                                    37
                                )
                            )
                        )
                    }
                else -> throw WrapperException.OperationNotSupported()
            }
        )
    }


    /**
     * Fetches the legacy pairing data of the lock [bluetoothDeviceName]. The data is saved
     * in the device database before it is returned
     */
    fun getLegacyPairingData(bluetoothDeviceName: String): Single<Proto.LegacyPairingData> {
        // The pairing data is saved before it is converted with toProto and returned. If the save
        // fails, the caller gets the error and no data.
        return getConnectionChain().andThen(legacyLockManager.getPairingData(bluetoothDeviceName)).flatMap { pairingData ->
            dbHelper.saveLegacyPairingData(pairingData).andThen(Single.just(pairingData.toProto()))
        }
    }

    /**
     * Pairs the legacy lock [bluetoothDeviceName] with its stored pairing data, then deletes
     * the stored data
     */
    fun pairLegacyLock(bluetoothDeviceName: String): Completable {
        // The stored pairing data for the name is loaded and passed to legacy pair. It is deleted
        // only after pairing completes, so a failed pair leaves it in the repository.
        return getConnectionChain().andThen(dbHelper.getLegacyPairingData(bluetoothDeviceName)).flatMapCompletable { pairingData ->
            legacyLockManager.pair(bluetoothDeviceName, pairingData)
        }.andThen(dbHelper.deleteLegacyPairingData(bluetoothDeviceName))
    }


    /**
     * Sets the master PIN [pin] of the lock with identifier [deviceId]
     */
    fun setPinForDevice(deviceId: String, pin: String): Completable =
        getConnectionChain().andThen(dbHelper.getIglooKey(deviceId)).flatMapCompletable {
            // V4LockKey uses legacy setPin without retry, and V5LockKey uses updateMasterPin with
            // retry. Other types fail with OperationNotSupported.
            when (it) {
                is EKeyInfo.V4LockKey -> legacyLockManager.setPin(it.lockName, it.key, pin)
                is EKeyInfo.V5LockKey -> iglooLockManager.updateMasterPin(
                    it.lockName,
                    it.key,
                    pin
                )
                    .withRetry(it.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        }


    /**
     * Resets the PINs of the lock with identifier [deviceId]
     */
    fun resetPin(deviceId: String): Single<Proto.ResetPinResponse> = getConnectionChain()
        .andThen(dbHelper.getIglooKey(deviceId)).flatMap {
            // Both branches return a Proto.ResetPinResponse through toProto. The V4 branch uses
            // the legacy key pair, and the V5 branch uses resetPins with retry.
            when (it) {
                is EKeyInfo.V4LockKey -> legacyLockManager.getKeyPair(it.lockName, it.key).map { pair -> pair.toProto() }
                is EKeyInfo.V5LockKey ->
                    iglooLockManager.resetPins(it.lockName, it.key)
                        .withRetry(it.lockName)
                        .map { response -> response.toProto() }
                else -> throw WrapperException.OperationNotSupported()
            }
        }


    /**
     * Sends volume to editVolume, using the stored key for V5LockKey or the payload for V5EKey,
     * each retried. Any other type throws OperationNotSupported while the Completable is built;
     * inside a caller's flatMap lambda, that becomes an error.
     */
    private fun setAutoLockTime(iglooKey: EKeyInfo, volume: Int): Completable {

        return getConnectionChain().andThen(
            when (iglooKey) {
                is EKeyInfo.V5LockKey -> iglooLockManager.editVolume(
                    iglooKey.lockName,
                    iglooKey.key,
                    volume
                )
                    .withRetry(iglooKey.lockName)
                is EKeyInfo.V5EKey -> iglooLockManager.editVolume(
                    iglooKey.lockName, iglooKey.payload,
                    volume
                ).withRetry(iglooKey.lockName)
                else -> throw WrapperException.OperationNotSupported()
            }
        )
    }

    /**
     * There is no connection chain here; checkPin and checkPinWithEKey add it. Any failure that
     * remains after withRetry, whatever its cause, is replaced by OperationNotSupported, so the
     * original error type is not passed on.
     */
    private fun unlockWithPin(iglooKey: EKeyInfo, pin: String): Completable =
        when (iglooKey) {
            is EKeyInfo.V5LockKey -> iglooLockManager.deletePinByBluetooth(
                iglooKey.lockName,
                iglooKey.key, pin
            )
                .withRetry(iglooKey.lockName)
                .onErrorResumeNext { Completable.error(WrapperException.OperationNotSupported()) }
            is EKeyInfo.V5EKey -> iglooLockManager.deletePinByBluetooth(
                iglooKey.lockName,
                iglooKey.payload, pin
            )
                .withRetry(iglooKey.lockName)
                .onErrorResumeNext { Completable.error(WrapperException.OperationNotSupported()) }
            else -> throw WrapperException.OperationNotSupported()
        }

    /**
     * V4LockKey reads from the legacy manager unchanged. The V5 branches pass the call-time offset
     * and convert the result with toInt() to fit Single<Int>. V4EKey throws OperationNotSupported
     * with its own message.
     */
    private fun readLockValue(iglooKey: EKeyInfo): Single<Int> {
        val offset = TimeZoneOffsets.current()
        return getConnectionChain().andThen(
            when (iglooKey) {
                is EKeyInfo.V4LockKey -> legacyLockManager.getLockValue(iglooKey.lockName, iglooKey.key)
                is EKeyInfo.V4EKey -> throw WrapperException.OperationNotSupported("Not supported on V4 locks")
                is EKeyInfo.V5LockKey -> iglooLockManager.getLockValue(iglooKey.lockName, iglooKey.key, offset)
                    .withRetry(iglooKey.lockName)
                    .map { it.toInt() }
                is EKeyInfo.V5EKey -> iglooLockManager.getLockValue(iglooKey.lockName, iglooKey.payload, offset)
                    .withRetry(iglooKey.lockName)
                    .map { it.toInt() }
            }
        )
    }

    /**
     * There is no connection chain here; the callers supply it. The lock's firmware data is
     * converted to Proto.FirmwareDataResponse, and other key types throw OperationNotSupported
     * synchronously.
     */
    private fun readFirmwareVersion(iglooKey: EKeyInfo): Single<Proto.FirmwareDataResponse> =
        when (iglooKey) {
            is EKeyInfo.V5LockKey -> iglooLockManager.getFirmwareData(iglooKey.lockName, iglooKey.key)
                .withRetry(iglooKey.lockName)
                .map { it.toProto() }
            is EKeyInfo.V5EKey -> iglooLockManager.getFirmwareData(iglooKey.lockName, iglooKey.payload)
                .withRetry(iglooKey.lockName)
                .map { it.toProto() }
            else -> throw WrapperException.OperationNotSupported()
        }


    /**
     * Ensures that internet and bluetooth (or location on older Android versions) are
     * available before carrying out any device operations
     */
    private fun getConnectionChain(): Completable {
        // Each precondition Completable is obtained from deviceHelper when this method runs, but
        // is subscribed only when the returned chain is. Most commands call this more than once,
        // so the checks can repeat within one operation.
        val internetPermission = deviceHelper.verifyInternet()
        // From API level 31 (VERSION_CODES.S) Bluetooth must be enabled and the Bluetooth
        // permissions granted. Earlier versions check location services and request location
        // permissions instead.
        val locationPermission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                // concatArray subscribes to its sources one after another and stops at the first
                // error, so each permission request runs only after the preceding check has
                // completed.
                Completable.concatArray(
                    deviceHelper.checkBluetoothEnabled(),
                    deviceHelper.requestBluetoothPermissions()
                )
            else
                Completable.concatArray(
                    deviceHelper.verifyLocationServices(), deviceHelper.verifyLocationServices(),
                    deviceHelper.requestLocationPermissions()
                )
        // The internet check runs first, and the Bluetooth or location steps start only after it
        // completes.
        return internetPermission.andThen(locationPermission)
    }

    /**
     * Example: 2 gives SCHEDULING_MODE, while 0 or 4 throw GenericException. The call sits inside
     * applyLockSettings' lambda, so the throw reaches the subscriber as an error.
     */
    private fun toModeType(modeValue: Int) = when (modeValue) {
        1 -> ModeType.POWER_MODE
        2 -> ModeType.SCHEDULING_MODE
        3 -> ModeType.NIGHT_MODE
        else -> throw WrapperException.GenericException("Unsupported mode type.")
    }
}
