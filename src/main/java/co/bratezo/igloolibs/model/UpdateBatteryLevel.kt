/*
 * Carries one Int battery status, which equals and hashCode compare.
 */
package co.bratezo.igloolibs.model

data class UpdateBatteryLevel(val batteryStatus: Int)
