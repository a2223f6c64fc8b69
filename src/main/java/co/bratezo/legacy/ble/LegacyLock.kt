/*
 * Wraps one Bluetooth lock device and exposes each lock operation as an RxJava Completable or
 * Single that forwards to LegacyLockApi. Every operation is built with defer, so nothing runs
 * until subscription, and the device used is whatever lock holds at that moment. Admin operations
 * take a LockKey.Admin. The payload unlock first resolves an eKey from EKeyStore. cancelPairing
 * builds an admin key from stored pairing data before unpairing.
 */
package co.bratezo.legacy.ble

import app.ble.v4.LegacyLockApi
import app.ble.v4.LockKey
import device.ExtendedBluetoothDevice
import ekey.EKeyStore
import io.reactivex.Completable
import io.reactivex.Single
import org.json.JSONObject

class LegacyLock(lock: ExtendedBluetoothDevice) {
    var lock = lock
    /**
     * The operations read lock at subscription time, but name and macAddress are copied at
     * construction and do not follow a reassignment of lock.
     */
    val name = lock.name
    val macAddress = lock.address

    /**
     * Whether the lock was last seen touched (awake), read from the latest sighting.
     */
    val active: Boolean
        get() = lock.isTouch

    fun unlock(key: LockKey.Admin) = Completable.defer {
        LegacyLockApi.adminUnlockRx(key, lock)
    }

    fun getBatteryLevel() = Single.defer {
        LegacyLockApi.getBatteryLevelRx(lock)
    }

    fun getActivityLogs(key: LockKey.Admin) = Single.defer {
        LegacyLockApi.getOperationLogsRx(key, lock)
    }

    fun getTime(key: LockKey.Admin) = Single.defer {
        LegacyLockApi.getTimeRx(key, lock)
    }

    /**
     * Reports support if the device flags either key auth or plain auth.
     */
    fun isKeyAuthSupported() = lock.isKeyAuthSupported || lock.isAuthSupported

    fun pair() = Single.defer {
        LegacyLockApi.pairRx(lock)
    }

    fun resetPins(key: LockKey.Admin) = Single.defer {
        LegacyLockApi.resetLockPins(key, lock)
    }

    fun setMasterPin(key: LockKey.Admin, pin: String) = Completable.defer {
        LegacyLockApi.setMasterPinRx(key, lock, pin)
    }

    fun editPin(oldKey: LockKey.Admin, oldPin: String, newPin: String, newKeyStartTimestamp: Long, newKeyEndTimestamp: Long) = Completable.defer {
        LegacyLockApi.editPinRx(oldKey, lock, oldPin, newPin, newKeyStartTimestamp, newKeyEndTimestamp)
    }

    fun setTime(key: LockKey.Admin, timeInMillis: Long) = Completable.defer {
        LegacyLockApi.setTime(key, lock, timeInMillis)
    }

    /**
     * Looks the string up in EKeyStore and unlocks with the resulting eKey; an error from the
     * lookup ends the Completable without calling the lock.
     */
    fun unlockWithPayload(key: String): Completable {
        return Completable.defer {
            EKeyStore.instance.getEKey(key).flatMapCompletable { ekeyDecrypted ->
                LegacyLockApi.unlockWithEKey(ekeyDecrypted, lock)
            }
        }
    }

    fun cancelPairing(pairingData: LegacyPairingData) = Completable.defer {
        val json = JSONObject(pairingData.lockVersionString)
        // Reads each protocol field from the JSON in lockVersionString; inside defer, any
        // exception here reaches the subscriber as an error, not the caller.
        val orgId = json.getString("orgId")
            ?: throw co.bratezo.legacy.ble.Exception.DecodingException("Could not get orgId.")

        val groupId = json.getString("groupId")
            ?: throw co.bratezo.legacy.ble.Exception.DecodingException("Could not get groupId.")

        val scene = json.getString("scene")
            ?: throw co.bratezo.legacy.ble.Exception.DecodingException("Could not get scene.")

        val protocolType = json.getString("protocolType")
            ?: throw co.bratezo.legacy.ble.Exception.DecodingException("Could not get protocolType.")

        val protocolVersion = json.getString("protocolVersion")
            ?: throw co.bratezo.legacy.ble.Exception.DecodingException("Could not get protocolVersion.")

        // Arguments follow LockKey.Admin's order: legacyUnlockKey and legacyAdminPassword fill
        // lockKey and adminPassword, while adminPassword and unlockKey fill the V4 fields.
        LegacyLockApi.unpairRx(
            LockKey.Admin(
                pairingData.lockName,
                pairingData.lockMac,
                pairingData.legacyUnlockKey,
                pairingData.legacyAdminPassword,
                "",
                "",
                pairingData.aesKeyStr,
                orgId, groupId, scene, protocolVersion, protocolType,
                pairingData.adminPassword, pairingData.unlockKey,
                pairingData.lockFlagPos
            ),
            lock
        )
    }

    /**
     * Unpairs with an existing admin key, whereas cancelPairing rebuilds the key from pairing
     * data.
     */
    fun unpair(key: LockKey.Admin) = Completable.defer {
        LegacyLockApi.unpairRx(key, lock)
    }
}
