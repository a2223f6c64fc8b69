/*
 * A user record as a data class where every field has a default, so an instance can be built with
 * no arguments.
 */
package co.bratezo.igloolibs.model

/**
 * Only locks and providerAccess are var, so just those two lists can be replaced after
 * construction.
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
    var locks: List<UserResponseLock> = listOf(),
    var providerAccess: List<ProviderAccess> = listOf(),
    val has2FA: Boolean = false,
    val vibration: Boolean = false,
    val language: String = "",
    val secretToken: String = "",
    val attestToken: String? = null,
    val loginWithExternalAuth: Boolean? = null,
    val gdpr: Gdpr? = null,
    val showSearch: Boolean = false,
    val showGdpr: Boolean = false
)
