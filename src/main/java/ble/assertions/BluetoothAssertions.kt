package ble.assertions

import android.bluetooth.BluetoothManager
import android.content.Context
import co.bratezo.ble.error.Exception.BluetoothException
import co.bratezo.ble.error.Exception.BluetoothNotSupportedException

/**
 * Checks made before a scanner is built: the device has a Bluetooth adapter and it is on.
 */
open class BluetoothAssertions {

    open fun assertEnabled(context: Context) {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val adapter = manager?.adapter ?: throw BluetoothNotSupportedException()
        if (!adapter.isEnabled) {
            throw BluetoothException("Bluetooth disabled.")
        }
    }

    companion object {
        @JvmField
        val DEFAULT = BluetoothAssertions()
    }
}
