/*
 * Pairs a biometric on/off flag with an access token that may be null.
 */
package api.user

data class BiometricSession(
    val isEnabled: Boolean,
    val accessToken: String?
)
