/*
 * Pairs a device uuid with its current user; both fields have defaults, so no arguments are
 * needed.
 */
package api.user

data class DeviceConfiguration(
    val uuid: String = "",
    val currentUser: UserResponse = UserResponse()
)
