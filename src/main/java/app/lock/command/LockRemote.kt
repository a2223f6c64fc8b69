/*
 * Declares the operations on a named lock, each returned as an RxJava type that callers subscribe
 * to for the outcome. Commands with no result return Completable, calls that answer once return
 * Single, and calls that may emit several values return Observable, such as startDfu,
 * setWifiConfig, addFingerprint and addKeyCards. Most methods take a lock name, an access token
 * and an optional command timeout. The pairing and linking calls take no lock name.
 */
package app.lock.command

import app.firmware.FirmwareData
import app.lock.status.DaylightSavings
import app.lock.status.LockStatus
import app.lock.status.PairingCalibrationMode
import app.lock.status.PowerState
import co.bratezo.ble.lock.ActivityLog
import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.ModeType
import co.bratezo.ble.lock.Notification
import igloo.dfu.FirmwareFile
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Kotlin carries the default null for commandTimeout over to every implementation, because
 * overrides may not declare their own defaults.
 */
internal interface LockRemote {

    fun connect(lockName: String): Completable

    /**
     * Observable may emit any number of locks, while getLock yields exactly one lock or an error.
     */
    fun getLocks(): Observable<IglooLock>

    fun getLock(lockName: String): Single<IglooLock>

    /**
     * Returns Unit directly, so unlike disconnect it gives the caller nothing to subscribe to or
     * wait on.
     */
    fun dispose()

    fun disconnect(): Completable

    fun unlinkDevice(lockName: String, accessToken: String, phoneAddress: String, commandTimeout: Int? = null): Completable

    /**
     * Takes no lockName, so the target lock is not chosen by this call's arguments; accessControl
     * is nullable and may be omitted.
     */
    fun linkDevice(accessToken: String, phoneAddress: String, pubKey: String, sharedKey: String, accessControl: Boolean?, commandTimeout: Int? = null): Completable

    fun setRelockAlarm(lockName: String, accessToken: String, relockStatus: Boolean, relockDelay: Int?, commandTimeout: Int? = null): Completable

    fun setAutoRelock(lockName: String, accessToken: String, enabled: Boolean, delay: Int?, commandTimeout: Int? = null): Completable

    fun setMaxIncorrectPins(lockName: String, accessToken: String, enabled: Boolean, timeLimit: Int?, commandTimeout: Int? = null): Completable

    /**
     * Emits a stream of Int values rather than completing silently, so a subscriber sees each
     * reported value before completion or error.
     */
    fun setWifiConfig(lockName: String, accessToken: String, ssid: String, password: String, host: String, port: Int?, password2: String, commandTimeout: Int? = null): Observable<Int>

    fun getLockStatus(lockName: String, accessToken: String, commandTimeout: Int? = null): Single<LockStatus>

    /**
     * commandTimeout has no default here, so callers must pass it explicitly, even as null.
     */
    fun setTime(lockName: String, accessToken: String, time: Long?, commandTimeout: Int?): Completable

    /**
     * Single<Int> yields one integer result for the chosen PairingCalibrationMode.
     */
    fun calibrate(lockName: String, accessToken: String, pairingCalibrationMode: PairingCalibrationMode, commandTimeout: Int? = null): Single<Int>

    fun unpair(lockName: String, accessToken: String, commandTimeout: Int? = null): Completable

    fun resetPins(lockName: String, accessToken: String, commandTimeout: Int? = null): Single<String>

    /**
     * Like initiatePairing, targets no named lock; timestamp defaults to null when omitted.
     */
    fun commitPairing(accessToken: String, timestamp: Long? = null, commandTimeout: Int? = null): Completable

    /**
     * Only userTimezone, dstRules and calibrationTime must be passed; firmwareNumber, hardwareKey,
     * accessKey and commandTimeout default to null. The Single yields one String.
     */
    fun initiatePairing(userTimezone: String, dstRules: List<DaylightSavings>, calibrationTime: Int?, firmwareNumber: String? = null, hardwareKey: ByteArray? = null, accessKey: ByteArray? = null, commandTimeout: Int? = null): Single<String>

    fun getSettings(lockName: String, accessToken: String, commandTimeout: Int?): Single<PowerState>

    /**
     * Emits Int values while the update runs; checkDfuStateReady exists as a separate Completable
     * check.
     */
    fun startDfu(lockName: String, accessToken: String, firmware: FirmwareFile, commandTimeout: Int? = null) : Observable<Int>

    fun getLogs(lockName: String, accessToken: String, commandTimeout: Int? = null): Single<List<ActivityLog>>

    fun getFirmwareData(lockName: String, accessToken: String, commandTimeout: Int? = null): Single<FirmwareData>

    fun createPinByBluetooth(lockName: String, accessToken: String, pin: String, pinName: String, startTime: Long?, endTime: Long?, commandTimeout: Int? = null): Completable

    fun getTime(lockName: String, accessToken: String, commandTimeout: Int? = null): Single<Long>

    fun editVolume(lockName: String, accessToken: String, volume: Int, commandTimeout: Int? = null): Completable

    fun editPin(lockName: String, accessToken: String, pin: String, oldPinName: String, newPinName: String, startTime: Long?, endTime: Long?, commandTimeout: Int? = null): Completable

    fun deletePinByBluetooth(lockName: String, accessToken: String, oldPinName: String, commandTimeout: Int? = null): Completable

    fun blacklistKey(lockName: String, accessToken: String, id: Int, startTime: Long? , endTime: Long? , commandTimeout: Int? = null): Completable

    fun checkDfuStateReady(lockName: String, accessToken: String, commandTimeout: Int? = null): Completable

    fun generatePrKeyCSR(lockName: String, accessToken: String, commandTimeout: Int? = null): Completable

    fun setMode(lockName: String, accessToken: String, mode: ModeType, enabled: Boolean, modeStart: Int?, modeEnd: Int?, modeDays: Int?, commandTimeout: Int? = null): Completable

    fun updateMasterPin(lockName: String, accessToken: String, newMasterPin: String, commandTimeout: Int? = null): Completable

    /**
     * Each emission is a Notification.FingerprintAdded, so one call can report several events.
     */
    fun addFingerprint(lockName: String, accessToken: String, captureCount: Int, interval: Int, timeLimit: Int?, commandTimeout: Int? = null): Observable<Notification.FingerprintAdded>

    fun deleteFingerprint(lockName: String, accessToken: String, fingerprintId: Int, commandTimeout: Int? = null): Completable

    /**
     * Emits one ByteArray per value reported, within the optional timeLimit.
     */
    fun addKeyCards(lockName: String, accessToken: String, timeLimit: Int?, commandTimeout: Int? = null): Observable<ByteArray>

    fun deleteKeyCard(lockName: String, accessToken: String, serialId: String, commandTimeout: Int? = null): Completable

    /**
     * Every setting is nullable, so a caller passes only the settings it intends to change.
     */
    fun setCommonSettings(lockName: String, accessToken: String, volume: Int?, relockStatus: Boolean?, relockDelay: Int?, relockDuration: Int?, autoRelockStatus: Boolean?, useIncorrectLimit: Boolean?, incorrectTimeLimit: Int?, incorrectAttempt: Int?, accessControlStatus: Int?, fingerprint: Boolean?, tampering: Int?, commandTimeout: Int? = null): Completable

    /**
     * logsBefore is nullable and commandTimeout has no default.
     */
    fun deleteLogs(lockName: String, accessToken: String, logsBefore: Long?, commandTimeout: Int?): Completable

    fun setLockDelay(lockName: String, accessToken: String, lockDelay: Long, commandTimeout: Int?): Completable
}
