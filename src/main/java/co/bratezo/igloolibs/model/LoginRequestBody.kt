/*
 * Carries the login credentials or an optional accessToken, plus device and FCM details.
 */
package co.bratezo.igloolibs.model

/**
 * Consists of data required for user login.
 */
data class LoginRequestBody(
    val username: String?,
    val passhash: String?,
    val uuid: String,
    val osVersion: String,
    val model: String,
    val manufacturer: String,
    val fcmToken: String?,
    val fcmId: String?,
    val numberOfLockLanding: Int,
    val language: String?,
    val accessToken: String? = null
) {
    /**
     * This value is the same for every instance, and as a body property it is left out of the data
     * class's equals, hashCode, toString and copy.
     */
    val platform = "Android"
}
