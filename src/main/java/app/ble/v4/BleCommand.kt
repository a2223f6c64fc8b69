package app.ble.v4

import android.os.Bundle
import device.ExtendedBluetoothDevice

/**
 * A lock command with its target device, key and arguments
 */
data class BleCommand(
    val requestId: Int,
    val action: CommandType,
    val extendedBluetoothDevice: ExtendedBluetoothDevice,
    val key: LockKey? = null,
    val args: Bundle = Bundle(),
    var attemptNumber: Int = 1 //Starts from 1
) {
    /**
     * An empty companion lets extension members be declared as BleCommand.name.
     */
    companion object
}
