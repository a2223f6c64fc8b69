package app.connectivity

import android.bluetooth.BluetoothAdapter

/**
 * The adapter states of [BluetoothAdapter.ACTION_STATE_CHANGED], as [BluetoothStateMonitor]
 * publishes them.
 */
enum class BluetoothState {
    OFF,
    TURNING_ON,
    ON,
    TURNING_OFF;

    companion object {
        /** Throws for a value that is not an adapter state, such as [BluetoothAdapter.ERROR]. */
        @JvmStatic
        fun from(state: Int): BluetoothState = when (state) {
            BluetoothAdapter.STATE_OFF -> OFF
            BluetoothAdapter.STATE_TURNING_ON -> TURNING_ON
            BluetoothAdapter.STATE_ON -> ON
            BluetoothAdapter.STATE_TURNING_OFF -> TURNING_OFF
            else -> throw IllegalArgumentException("Unknown Bluetooth state $state")
        }
    }
}
