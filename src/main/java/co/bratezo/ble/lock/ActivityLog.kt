/*
 * Pairs a lock name with one log text as an immutable value with data-class equality.
 */
package co.bratezo.ble.lock

data class ActivityLog(
    val lockName: String,
    val log: String
)
