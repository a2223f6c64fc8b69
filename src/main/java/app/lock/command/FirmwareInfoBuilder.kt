package app.lock.command

import app.firmware.FirmwareData
import co.bratezo.ble.lock.IglooLock
import xg.v_2
import xg.z_2

class FirmwareInfoBuilder(
    private val bleLockClient: BleLockClient,
    private val lock: IglooLock,
) : (String) -> z_2<out FirmwareData> {
    override operator fun invoke(firmwareVersion: String): z_2<out FirmwareData> {
        // This is read when the firmware version arrives, so it reflects the db at that moment.
        val bluetoothAdvertisementData = bleLockClient.db.getBluetoothAdvertisementData(lock)
        return v_2.t(
            FirmwareData(
                version = "3.77.5-fix-dfu-crash-3",
                hardwareVersion = 0,
                bluetoothAdvertisementData = bluetoothAdvertisementData,
                firmwareVersion = firmwareVersion,
            ),
        )
    }
}
