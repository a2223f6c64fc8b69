/*
 * Identifies one lock in UserResponse.locks by _id, with an optional product type.
 */
package api.user

data class UserResponseLock(
    val _id: String,
    val manufacturerProductType: String?,
)
