/*
 * Holds claim and unlock notification flags for e-keys, both off by default.
 */
package api.user

data class EKeyNotification(
    val claim: Boolean = false,
    val unlock: Boolean = false,
)
