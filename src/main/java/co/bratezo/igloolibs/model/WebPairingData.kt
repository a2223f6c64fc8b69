/*
 * Holds lock pairing data in one immutable record that can be built from either of two sources.
 * The legacy constructor fills lockName and the sixteen fields after it. The JSON constructor
 * fills lockName and the nine fields from vendorId onward. Fields the chosen source does not
 * supply stay null, so callers must null-check by source.
 */
package co.bratezo.igloolibs.model

import co.bratezo.legacy.ble.LegacyPairingData
import org.json.JSONException
import org.json.JSONObject

data class WebPairingData(
    val lockName: String,
    val lockMac: String?,
    val lockVersionString: String?,
    val adminPassword: String?,
    val unlockKey: String?,
    val adminKeyboardPwd: String?,
    val pwdInfo: String?,
    val timestamp: Long?,
    val aesKeyStr: String?,
    val modelNumber: String?,
    val hardwareRevision: String?,
    val firmwareRevision: String?,
    val lockFlagPos: String?,
    val legacyAdminPassword: String?,
    val legacyUnlockKey: String?,
    val batteryLevel: Int?,
    val lockData: String?,
    val vendorId: Int?,
    val lockType: String?,
    val protocolMajorVersion: Int?,
    val protocolMinorVersion: Int?,
    val adminKey: String?,
    val password: String?,
    val pinKey: String?,
    val masterLockCode: String?,
    val gmtOffset: Int?
) {

    /**
     * Copies each legacy field one-to-one, except that adminKeyboardPassword feeds
     * adminKeyboardPwd. It passes null for vendorId through gmtOffset.
     */
    constructor(legacyPairingData: LegacyPairingData) : this(
        legacyPairingData.lockName,
        legacyPairingData.lockMac,
        legacyPairingData.lockVersionString,
        legacyPairingData.adminPassword,
        legacyPairingData.unlockKey,
        legacyPairingData.adminKeyboardPassword,
        legacyPairingData.pwdInfo,
        legacyPairingData.timestamp,
        legacyPairingData.aesKeyStr,
        legacyPairingData.modelNumber,
        legacyPairingData.hardwareRevision,
        legacyPairingData.firmwareRevision,
        legacyPairingData.lockFlagPos,
        legacyPairingData.legacyAdminPassword,
        legacyPairingData.legacyUnlockKey,
        legacyPairingData.batteryLevel,
        legacyPairingData.lockData,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
    )

    /**
     * Reads exactly ten keys and leaves every other field null. getString and getInt throw
     * JSONException when a key is absent or not convertible, so no partial object is built.
     * lockType is read as an int and stored as its decimal string, so 5 becomes "5".
     */
    @Throws(JSONException::class)
    constructor(v5PairingData: JSONObject) : this(
        v5PairingData.getString("lockName"),
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        v5PairingData.getInt("vendorId"),
        v5PairingData.getInt("lockType").toString(),
        v5PairingData.getInt("protocolMajorVersion"),
        v5PairingData.getInt("protocolMinorVersion"),
        v5PairingData.getString("adminKey"),
        v5PairingData.getString("password"),
        v5PairingData.getString("pinKey"),
        v5PairingData.getString("masterLockCode"),
        v5PairingData.getInt("gmtOffset"),
    )
}
