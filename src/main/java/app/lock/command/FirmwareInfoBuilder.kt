/*
 * Wraps a firmware version string in a FirmwareData inside a Single, together with the lock's
 * Bluetooth advertisement data read from the client's db.
 */
package app.lock.command

import app.firmware.FirmwareData
import co.bratezo.ble.lock.IglooLock
import io.reactivex.Single
import io.reactivex.SingleSource

class FirmwareInfoBuilder(
    private val bleLockClient: BleLockClient,
    private val lock: IglooLock,
) : (String) -> SingleSource<out FirmwareData> {
    override operator fun invoke(firmwareVersion: String): SingleSource<out FirmwareData> {
        // This read happens when invoke is called, not when the Single is subscribed, because
        // Single.just takes a value that is already computed.
        val bluetoothAdvertisementData = bleLockClient.db.getBluetoothAdvertisementData(lock)
        // Only firmwareVersion and the advertisement data change from call to call; version is a
        // fixed literal and hardwareVersion is always 0.
        return Single.just(
            FirmwareData(
                version = "3.77.5-fix-dfu-crash-3",
                hardwareVersion = 0,
                bluetoothAdvertisementData = bluetoothAdvertisementData,
                firmwareVersion = firmwareVersion,
            ),
        )
    }
}
