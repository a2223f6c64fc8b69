/*
 * Holds a device id and a MAC address, plus an isTouched flag that may be null.
 */
package co.bratezo.igloolibs.model

data class ScanResult (
        val deviceId: String,
        val macAddress: String,
        val isTouched: Boolean?
)
