package app.network.interceptor

import app.auth.AuthManager
import biometric.BiometricKeyRepository
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens
import okhttp3.Response
import okhttp3.Interceptor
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
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // Initialize a new request builder based on the original request
        val requestBuilder = chain.request().newBuilder()

        // Check if the user is currently signed in
        if (amplifyManager.isSignedIn()) {
            try {
                // Retrieve the user pool tokens of the current session
                val authSession = amplifyManager.getUserPoolTokens(forceRefresh = false).blockingGet() as AWSCognitoUserPoolTokens

                // Extract the access token from the session
                val accessToken = authSession.getAccessToken()

                // Add the access token to the Authorization header of the request
                requestBuilder.addHeader("Authorization", "Bearer $accessToken")
            } catch (e: Exception) {
                // Log any exception that occurs during token retrieval
                timber.log.Timber.w(e, "Error when getting token in Authorization Interceptor")
            }
        } else {
            val hasKey = biometricManager.observeHasValue().blockingGet() as Boolean
            if (hasKey) {
                //bio-metric with key exist
                val accessToken = biometricManager.observeBiometricNames().blockingGet() as String
                requestBuilder.addHeader("Authorization", "Bearer $accessToken")
            } else {
                sessionProvider?.let {deviceRepo ->
                    // User is not signed in
                    // Fetch the access token from the device configuration
                    val deviceConfig = deviceRepo.getDeviceConfiguration(
                        scheduler = io.reactivex.schedulers.Schedulers.io()
                    ).blockingGet()

                    // Add the access token to the Authorization header of the request
                    requestBuilder.addHeader("Authorization", "Bearer ${deviceConfig.currentUser.accessToken}")
                }
            }
        }
        // Proceed with the modified request
        return chain.proceed(requestBuilder.build())
    }
}
