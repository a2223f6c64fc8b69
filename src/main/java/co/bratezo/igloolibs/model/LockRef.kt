/*
 * A light lock reference in which only _id is required and the other fields may be null.
 */
package co.bratezo.igloolibs.model

data class LockRef(
    val _id: String,
    val name: String?,
    val bluetoothDeviceName: String?,
    val manufacturerProductType: String?
)
