/*
 * Declares the storage contract for device configuration, keys, activity logs, legacy pairing data
 * and biometric sessions. Reads come back as RxJava Single values, and every write or delete as a
 * Completable that only signals success or failure.
 */
package repository

import api.user.BiometricSession
import api.user.DeviceConfiguration
import api.user.EKeyInfo
import co.bratezo.legacy.ble.LegacyPairingData
import co.bratezo.wrapper_plugin.db.model.RealmExtendedActivityLog
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

interface DeviceRepository {
    /**
     * Only this method and getIglooKey take a scheduler, defaulting to the Android main thread
     * when the caller passes none.
     */
    fun getDeviceConfiguration(scheduler: Scheduler = AndroidSchedulers.mainThread()): Single<DeviceConfiguration>
    fun getIglooKey(lockName: String, scheduler: Scheduler = AndroidSchedulers.mainThread()): Single<EKeyInfo>
    fun getActivityLogs(count: Int, type: RealmExtendedActivityLog.LogType): Single<List<RealmExtendedActivityLog>>
    /**
     * A Single emits one BiometricSession or an error, not a stream of updates.
     */
    fun observeDevices(): Single<BiometricSession>
    fun getLegacyPairingData(lockName: String): Single<LegacyPairingData>
    fun deleteLock(lockName: String): Completable
    fun deleteLocks(lockNames: List<String>): Completable
    fun saveDevice(device: BiometricSession): Completable
    fun saveActivityLogs(logs: Collection<RealmExtendedActivityLog>): Completable
    fun saveLockInfo(lockInfo: EKeyInfo): Completable
    fun saveLegacyPairingData(data: LegacyPairingData): Completable
    fun saveUserResponse(response: DeviceConfiguration): Completable
    fun deleteDevice(uuid: String): Completable
    fun clearLegacyData(): Completable
    fun clearAll(): Completable

}
