package app.network.interceptor

import app.auth.AuthManager
import biometric.BiometricKeyRepository
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens
import km.b0_2
import km.t_2
import repository.DeviceRepository

/**
 * Interceptor for adding the Authorization header to network requests.
 * It uses the access token of the signed-in user from the Amplify Auth plugin,
 * otherwise the biometric token or the access token stored in the device configuration.
 */
class AuthorizationInterceptor(
    private val amplifyManager: AuthManager,
    private val sessionProvider: DeviceRepository?,
    private val biometricManager: BiometricKeyRepository
) : t_2 {

    override fun a(chain: t_2.a_2): b0_2 {
        // Initialize a new request builder based on the original request
        val requestBuilder = chain.f().g()

        // Check if the user is currently signed in
        if (amplifyManager.isSignedIn()) {
            try {
                // Retrieve the user pool tokens of the current session
                val authSession = amplifyManager.getUserPoolTokens(forceRefresh = false).d() as AWSCognitoUserPoolTokens

                // Extract the access token from the session
                val accessToken = authSession.getAccessToken()

                // Add the access token to the Authorization header of the request
                requestBuilder.a("Authorization", "Bearer $accessToken")
            } catch (e: Exception) {
                // Log any exception that occurs during token retrieval
                kn.a_2.e(e, "Error when getting token in Authorization Interceptor")
            }
        } else {
            val hasKey = biometricManager.observeHasValue().d() as Boolean
            if (hasKey) {
                //bio-metric with key exist
                val accessToken = biometricManager.observeBiometricNames().d() as String
                requestBuilder.a("Authorization", "Bearer $accessToken")
            } else {
                sessionProvider?.let {deviceRepo ->
                    // User is not signed in
                    // Fetch the access token from the device configuration
                    val deviceConfig = deviceRepo.getDeviceConfiguration(
                        scheduler = wh.a_2.c()
                    ).d()

                    // Add the access token to the Authorization header of the request
                    requestBuilder.a("Authorization", "Bearer ${deviceConfig.currentUser.accessToken}")
                }
            }
        }
        // Proceed with the modified request
        return chain.d(requestBuilder.b())
    }
}
