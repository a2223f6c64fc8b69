/*
 * Converts the BLE library's legacy pairing data into its protobuf message by copying each
 * property into the same-named field of a builder.
 */
package app.legacy

import co.bratezo.legacy.ble.LegacyPairingData
import co.bratezo.wrapper_plugin.protobuf.Proto

/**
 * Generated protobuf setters reject null, so each copied property must hold a value.
 */
fun LegacyPairingData.toProto(): Proto.LegacyPairingData {
  return Proto.LegacyPairingData.newBuilder()
      .setAdminKeyboardPassword(adminKeyboardPassword)
      .setAdminPassword(adminPassword)
      .setAesKeyStr(aesKeyStr)
      .setBatteryLevel(batteryLevel)
      .setFirmwareRevision(firmwareRevision)
      .setHardwareRevision(hardwareRevision)
      .setLegacyAdminPassword(legacyAdminPassword)
      .setLegacyUnlockKey(legacyUnlockKey)
      .setLockData(lockData)
      .setLockFlagPos(lockFlagPos)
      .setLockMac(lockMac)
      .setLockName(lockName)
      .setLockVersionString(lockVersionString)
      .setModelNumber(modelNumber)
      .setPwdInfo(pwdInfo)
      .setTimestamp(timestamp)
      .setUnlockKey(unlockKey)
      .build()
}
