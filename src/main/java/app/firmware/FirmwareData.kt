/*
 * Groups a device's BLE SDK version, platform code, advertisement data and firmware version.
 */
package app.firmware

data class FirmwareData(
    val bleSdkVersion: String,
    val platform: Int,
    val bluetoothAdvertisementData: String,
    val firmwareVersion: String
)
