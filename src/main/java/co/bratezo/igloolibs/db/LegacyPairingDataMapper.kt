package co.bratezo.igloolibs.db

import co.bratezo.legacy.ble.LegacyPairingData
import co.bratezo.wrapper_plugin.db.model.RealmLegacyPairingData

/**
 * Converts the pairing record of a V4 lock to its stored form, kept by lock name.
 */
object LegacyPairingDataMapper {

    fun toRealm(data: LegacyPairingData) = RealmLegacyPairingData(
        data.lockName, data.adminPassword, data.aesKeyStr, data.batteryLevel, data.firmwareRevision,
        data.hardwareRevision, data.legacyAdminPassword, data.adminKeyboardPassword, data.legacyUnlockKey,
        data.lockData, data.lockFlagPos, data.lockMac, data.lockVersionString, data.modelNumber, data.pwdInfo,
        data.timestamp, data.unlockKey
    )
}
