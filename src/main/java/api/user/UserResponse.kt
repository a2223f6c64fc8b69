/*
 * Holds a user record with its locks, provider access, notification and consent settings as
 * immutable values.
 */
package api.user

/**
 * Every property has a default, so an instance can be built with no arguments; nullable properties
 * default to null and the rest to an empty or false value.
 */
data class UserResponse(
    val _id: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val mobile: String? = null,
    val username: String = "",
    val notification: UserNotification? = null,
    val accessToken: String = "",
    val numberOfLocksWithinLimit: Boolean = false,
    val hasEkey: Boolean = false,
    val locks: List<UserResponseLock> = emptyList(),
    val providerAccess: List<ProviderAccess> = emptyList(),
    val has2FA: Boolean = false,
    val vibration: Boolean = false,
    val language: String = "",
    val secretToken: String = "",
    val attestToken: String? = null,
    val loginWithExternalAuth: Boolean? = null,
    val gdpr: Gdpr? = null,
    val showSearch: Boolean = false,
    val showGdpr: Boolean = false,
    val hasTenant: Boolean = false,
)
