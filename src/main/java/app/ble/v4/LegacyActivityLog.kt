/*
 * Holds one lock activity record as text, where only password, newPassword and electricQuantity
 * may be null.
 */
package app.ble.v4

data class LegacyActivityLog(
    val lockName: String,
    val operateDate: String,
    val recordType: String,
    val recordId: String,
    val password: String?,
    val newPassword: String?,
    val electricQuantity: String?,
    val uid: String,
    val deleteDate: String
)
