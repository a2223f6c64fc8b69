/*
 * Converts app-side firmware and lock status models into protobuf messages built from the
 * generated builders. toLockStatus wraps a Proto.LockStatus builder through LockStatusWrapper's
 * factory, copies every non-null status field into a builder setter and leaves null fields unset,
 * then builds once at the end. Free-text network fields are Base64-encoded and enums are converted
 * by number.
 */
package app.lock.pairing

import app.firmware.FirmwareData
import app.lock.status.LockStatus
import co.bratezo.wrapper_plugin.protobuf.LockRssiWrapper
import co.bratezo.wrapper_plugin.protobuf.LockStatusWrapper
import co.bratezo.wrapper_plugin.protobuf.Proto
import encoding.toBase64
import proto.config.BandType
import proto.config.Handedness

fun FirmwareData.toFirmwareDataResponse(): Proto.FirmwareDataResponse =
  Proto.FirmwareDataResponse.newBuilder().run {
    bleSdkVersion = this@toFirmwareDataResponse.bleSdkVersion
    firmwareVersion = this@toFirmwareDataResponse.firmwareVersion
    bluetoothAdvertisementData = this@toFirmwareDataResponse.bluetoothAdvertisementData
    // platformVersion is always written as zero, regardless of the firmware data.
    platformVersion = 0
    build()
  }

fun LockStatus.toLockStatus(): Proto.LockStatus = LockStatusWrapper.factory.create(Proto.LockStatus.newBuilder()).apply {
  lockOpen?.let(this::setLocked)
  nbNetworkSimCardStatus?.let (this::setStatusCode)
  doorOpen?.let (this::setBoltState)
  wifiNetworkStatus?.let (this::setTemperature)
  nbNetworkStatus?.let (this::setRevision)
  nbNetworkLastConnectionTime?.let (this::setCalibration)
  nbNetworkApn?.let (this::setMacAddress)
  nbNetworkRsrp?.let (this::setMode)
  nbNetworkRssi?.let (this::setFlags)
  nbNetworkRsrq?.let (this::setPower)
  nbNetworkSinr?.let (this::setPriority)
  nbNetworkImsi?.let (this::setLockId)
  nbNetworkCellId?.let (this::setOwnerId)
  nbNetworkBand?.let (this::setRetryCount)
  wifiNetworkSsid?.let { setLockName(it.toBase64()) }
  wifiNetworkIpaddr?.let { setModelNumber(it.toBase64()) }
  wifiNetworkDns?.let { setFirmwareVersion(it.toBase64()) }
  wifiNetworkChannel?.let (this::setBatteryLevel)
  // The Kotlin enum's ordinal is used as the proto number, so both enums must declare their values
  // in the same order.
  wifiNetworkBand?.let { setConnectionType(BandType.forNumber(it.ordinal)) }
  wifiNetworkRssi?.let (this::setLockState)
  pinsMaxCapacity?.let (this::setTtl)
  pinsCurrentActive?.let (this::setSequence)
  internalStorageFree?.let (this::setTimestamp)
  internalStorageUsed?.let (this::setLastSeenTime)
  lastHeartBeatAttempt?.let (this::setErrorCode)

  lockRssiList?.map { lockRssi ->
    LockRssiWrapper.factory.create(Proto.LockRssi.newBuilder()).apply {
      // Each map must hold a String under bluetoothDeviceName and an Int under rssi; otherwise the
      // cast throws and the whole conversion fails.
      lockMacAddress = lockRssi["bluetoothDeviceName"] as String
      rssi = lockRssi["rssi"] as Int
    }.build()
  }?.toList()?.let { addAllLockRssiList(lockRssiEntries, it) }

  locksMaxCapacity?.let (this::setPinsCurrentActive)
  locksCurrentAdded?.let (this::setDoorState)
  hasLogs?.let (this::setAccessLevel)
  lockingDirection?.let { setKeyType(Handedness.forNumber(it)) }
}.build()
