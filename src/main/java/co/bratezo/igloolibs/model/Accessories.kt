/*
 * Holds an accessory's id, Bluetooth device name and name, all non-null.
 */
package co.bratezo.igloolibs.model

data class Accessories(
    val _id: String,
    val bluetoothDeviceName: String,
    val name: String
)
