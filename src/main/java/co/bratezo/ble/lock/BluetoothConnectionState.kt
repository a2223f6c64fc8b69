/*
 * Holds two integers, a state and a status, as one immutable value.
 */
package co.bratezo.ble.lock

data class BluetoothConnectionState(
    val state: Int,
    val status: Int
)
