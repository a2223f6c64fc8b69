/*
 * Maps the platform's integer adapter states onto four enum values, so callers can handle
 * Bluetooth state without raw constants.
 */
package co.bratezo.wrapper_plugin.bluetooth.utility

import android.bluetooth.BluetoothAdapter
import androidx.annotation.Keep

/**
 * Represents states for android bluetooth library
 */
@Keep
enum class BluetoothState {
    ON, OFF, TURNING_ON, TURNING_OFF;

    companion object {
        /**
         * Any value other than the four adapter state constants, such as BluetoothAdapter.ERROR,
         * throws instead of mapping to a default.
         */
        fun fromValue(v: Int): BluetoothState {
            return when (v) {
                BluetoothAdapter.STATE_ON -> ON
                BluetoothAdapter.STATE_OFF -> OFF
                BluetoothAdapter.STATE_TURNING_ON -> TURNING_ON
                BluetoothAdapter.STATE_TURNING_OFF -> TURNING_OFF
                else -> throw Exception("Unable to recognize bluetoothState from int value: $v")
            }
        }
    }
}
