/*
 * Pairs a uuid with a current user; both have defaults, so it can be built without arguments.
 */
package co.bratezo.igloolibs.model

data class DeviceConfiguration constructor(
    val uuid: String = "",
    val currentUser: UserResponse = UserResponse()
)
