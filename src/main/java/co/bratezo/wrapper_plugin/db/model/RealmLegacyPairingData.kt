/*
 * Stores the pairing data of a legacy lock as a Realm row keyed by lock name, and converts it back
 * into LegacyPairingData. The no-argument constructor gives Realm an instance whose non-null
 * Strings are empty and whose numbers are 0. The full constructor delegates to it, then copies all
 * seventeen values in. Getters and setters map one to one onto the private fields.
 * toLegacyPairingData reads every field into a new object.
 */
package co.bratezo.wrapper_plugin.db.model

import co.bratezo.legacy.ble.LegacyPairingData
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmLegacyPairingData : RealmObject {
    /**
     * Kotlin requires each non-null field without an initializer to be set on every constructor
     * path, so all twelve non-null Strings are set here. batteryLevel, timestamp and the three
     * nullable fields rely on their declared defaults.
     */
    constructor() {
        lockName = ""
        adminPassword = ""
        aesKeyStr = ""
        legacyAdminPassword = ""
        adminKeyboardPassword = ""
        legacyUnlockKey = ""
        lockData = ""
        lockFlagPos = ""
        lockMac = ""
        lockVersionString = ""
        pwdInfo = ""
        unlockKey = ""
    }

    /**
     * Calls this() first, so the empty defaults are written and then at once replaced by the
     * arguments in the body.
     */
    constructor(
        lockName: String,
        adminPassword: String,
        aesKeyStr: String,
        batteryLevel: Int,
        firmwareRevision: String?,
        hardwareRevision: String?,
        legacyAdminPassword: String,
        adminKeyboardPassword: String,
        legacyUnlockKey: String,
        lockData: String,
        lockFlagPos: String,
        lockMac: String,
        lockVersionString: String,
        modelNumber: String?,
        pwdInfo: String,
        timestamp: Long,
        unlockKey: String
    ) : this() {
        this.lockName = lockName
        this.adminPassword = adminPassword
        this.aesKeyStr = aesKeyStr
        this.batteryLevel = batteryLevel
        this.firmwareRevision = firmwareRevision
        this.hardwareRevision = hardwareRevision
        this.legacyAdminPassword = legacyAdminPassword
        this.adminKeyboardPassword = adminKeyboardPassword
        this.legacyUnlockKey = legacyUnlockKey
        this.lockData = lockData
        this.lockFlagPos = lockFlagPos
        this.lockMac = lockMac
        this.lockVersionString = lockVersionString
        this.modelNumber = modelNumber
        this.pwdInfo = pwdInfo
        this.timestamp = timestamp
        this.unlockKey = unlockKey
    }

    @PrimaryKey

    private var lockName: String
    private var adminPassword: String

    private var aesKeyStr: String

    /**
     * Stays 0 for an instance made by the no-argument constructor, and timestamp likewise.
     */
    private var batteryLevel: Int = 0
    /**
     * firmwareRevision, hardwareRevision and modelNumber are the only nullable fields. When unset
     * they reach LegacyPairingData as null.
     */
    private var firmwareRevision: String? = null
    private var hardwareRevision: String? = null
    private var legacyAdminPassword: String
    private var adminKeyboardPassword: String
    private var legacyUnlockKey: String
    private var lockData: String
    private var lockFlagPos: String
    private var lockMac: String
    private var lockVersionString: String
    private var modelNumber: String? = null
    private var pwdInfo: String
    private var timestamp: Long = 0
    private var unlockKey: String

    /**
     * The getters use expression bodies, so each return type is inferred from its field: String,
     * String?, Int or Long, exactly as declared.
     */
    fun getAdminKeyboardPassword() = adminKeyboardPassword

    fun getAdminPassword() = adminPassword

    fun getAesKeyStr() = aesKeyStr

    fun getBatteryLevel() = batteryLevel

    fun getFirmwareRevision() = firmwareRevision

    fun getHardwareRevision() = hardwareRevision

    fun getLegacyAdminPassword() = legacyAdminPassword

    fun getLegacyUnlockKey() = legacyUnlockKey

    fun getLockData() = lockData

    fun getLockFlagPos() = lockFlagPos

    fun getLockMac() = lockMac

    fun getLockName() = lockName

    fun getLockVersionString() = lockVersionString

    fun getModelNumber() = modelNumber

    fun getPwdInfo() = pwdInfo

    fun getTimestamp() = timestamp

    fun getUnlockKey() = unlockKey

    fun setAdminKeyboardPassword(adminKeyboardPassword: String) {
        this.adminKeyboardPassword = adminKeyboardPassword
    }

    fun setAdminPassword(adminPassword: String) {
        this.adminPassword = adminPassword
    }

    fun setAesKeyStr(aesKeyStr: String) {
        this.aesKeyStr = aesKeyStr
    }

    fun setBatteryLevel(batteryLevel: Int) {
        this.batteryLevel = batteryLevel
    }

    fun setFirmwareRevision(firmwareRevision: String?) {
        this.firmwareRevision = firmwareRevision
    }

    fun setHardwareRevision(hardwareRevision: String?) {
        this.hardwareRevision = hardwareRevision
    }

    fun setLegacyAdminPassword(legacyAdminPassword: String) {
        this.legacyAdminPassword = legacyAdminPassword
    }

    fun setLegacyUnlockKey(legacyUnlockKey: String) {
        this.legacyUnlockKey = legacyUnlockKey
    }

    fun setLockData(lockData: String) {
        this.lockData = lockData
    }

    fun setLockFlagPos(lockFlagPos: String) {
        this.lockFlagPos = lockFlagPos
    }

    fun setLockMac(lockMac: String) {
        this.lockMac = lockMac
    }

    /**
     * Changes the primary key value held by this object.
     */
    fun setLockName(lockName: String) {
        this.lockName = lockName
    }

    fun setLockVersionString(lockVersionString: String) {
        this.lockVersionString = lockVersionString
    }

    fun setModelNumber(modelNumber: String?) {
        this.modelNumber = modelNumber
    }

    fun setPwdInfo(pwdInfo: String) {
        this.pwdInfo = pwdInfo
    }

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun setUnlockKey(unlockKey: String) {
        this.unlockKey = unlockKey
    }

    /**
     * Named arguments make the order irrelevant. A
     * default-constructed instance converts without error, carrying empty strings and zeros.
     */
    fun toLegacyPairingData(): LegacyPairingData {
        // All 17 fields are passed across, so a field added to this model also has to be added
        // here, or it will not reach LegacyPairingData.
        return LegacyPairingData(
            lockVersionString = lockVersionString,
            adminPassword = adminPassword,
            unlockKey = unlockKey,
            pwdInfo = pwdInfo,
            timestamp = timestamp,
            aesKeyStr = aesKeyStr,
            adminKeyboardPassword = adminKeyboardPassword,
            modelNumber = modelNumber,
            hardwareRevision = hardwareRevision,
            firmwareRevision = firmwareRevision,
            lockName = lockName,
            lockMac = lockMac,
            lockFlagPos = lockFlagPos,
            legacyAdminPassword = legacyAdminPassword,
            legacyUnlockKey = legacyUnlockKey,
            batteryLevel = batteryLevel,
            lockData = lockData
        )
    }
}
