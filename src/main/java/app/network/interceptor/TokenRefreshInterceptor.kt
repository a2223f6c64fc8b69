/*
 * Sends the request and, when it comes back 401, tries to renew credentials and resend it once. A
 * signed-in user gets a forced token refresh through the auth manager, and a biometric key means
 * nothing is retried. Otherwise a stored access token is renewed by POSTing to refreshUrl, saved
 * back into the device configuration, and the request is resent. Each normal return hands back one
 * response and closes the one it replaces.
 */
package app.network.interceptor

import api.auth.RefreshTokenResponse
import api.user.DeviceConfiguration
import api.user.UserResponse
import app.auth.AuthManager
import biometric.BiometricKeyRepository
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens
import okhttp3.Response
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import repository.DeviceRepository
import com.google.gson.Gson

/**
 * Holds a client builder rather than a client, so each refresh builds a new OkHttpClient from it
 * with whatever that builder is configured with.
 */
class TokenRefreshInterceptor(
    private val refreshUrl: String,
    private val httpClient: OkHttpClient.Builder,
    private val amplifyManager: AuthManager,
    private val sessionProvider: DeviceRepository?,
    private val biometricManager: BiometricKeyRepository,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The first attempt always goes out unchanged; everything below only reacts to its status
        // code.
        val httpResponse = chain.proceed(chain.request())
        if (httpResponse.code == 401) {
            // A forced refresh is requested. A failure is only logged, and the request is still
            // resent once.
            if (amplifyManager.isSignedIn()) {
                try {
                    val session = amplifyManager.getUserPoolTokens(forceRefresh = true).blockingGet()
                            as AWSCognitoUserPoolTokens
                    val accessToken = session.getAccessToken()
                    "After refresh cognito token $accessToken"
                } catch (e: Exception) {
                    timber.log.Timber.w(e, "Error when fetching session in refresh token interceptor")
                }
                // OkHttp expects the earlier response to be closed before proceed is called again
                // on the chain.
                httpResponse.close()
                // The retried response is returned as is, even if it is another 401, so there is
                // no retry loop.
                return chain.proceed(chain.request())
            }

            val hasKey = biometricManager.observeHasValue().blockingGet() as Boolean
            if (hasKey) {
                // A biometric key exists, so no token refresh is attempted
                return httpResponse
            } else {
                // Fetch the current device configuration from the session provider
                val deviceConfig = sessionProvider?.getDeviceConfiguration()?.blockingGet()
                if (deviceConfig == null) {
                    // If no device configuration is found, proceed without modification
                    return httpResponse
                }

                // If the current access token is not set, proceed without modification
                if (deviceConfig.currentUser.accessToken.isEmpty()) {
                    return httpResponse
                }

                // Create a POST request to the refresh URL
                val refreshRequest =
                    Request.Builder()
                        .url(refreshUrl)
                        .method("POST", okhttp3.RequestBody.create(null, ByteArray(0)))
                        .build()

                // Execute the refresh request synchronously
                val refreshHttpResponse = httpClient.build().newCall(refreshRequest).execute()

                // If the refresh response is successful, update the access token in the session
                if (refreshHttpResponse.isSuccessful && refreshHttpResponse.body != null) {
                    // Parse the access token from the response
                    val accessToken =
                        Gson()
                            .fromJson(
                                refreshHttpResponse
                                    .body!!
                                    .string(),
                                RefreshTokenResponse::class
                                    .java
                            )
                            .accessToken

                    // Only the access token changes. The uuid and every other user field are
                    // copied from the stored configuration, so the saved record differs in that
                    // one field.
                    val uuid =
                        deviceConfig.uuid

                    // construct user response by copy
                    val userResponse =
                        UserResponse(
                            id = deviceConfig.currentUser.id,
                            firstName = deviceConfig.currentUser.firstName,
                            lastName = deviceConfig.currentUser.lastName,
                            mobile = deviceConfig.currentUser.mobile,
                            username = deviceConfig.currentUser.username,
                            email = deviceConfig.currentUser.email,
                            hasEkey = deviceConfig.currentUser.hasEkey,
                            numberOfLocksWithinLimit = deviceConfig.currentUser.numberOfLocksWithinLimit,
                            has2FA = deviceConfig.currentUser.has2FA,
                            secretToken = deviceConfig.currentUser.secretToken,
                            locks = deviceConfig.currentUser.locks,
                            accessToken = accessToken,
                            providerAccess = deviceConfig.currentUser.providerAccess,
                            attestToken = deviceConfig.currentUser.attestToken,
                            notification = deviceConfig.currentUser.notification,
                            vibration = deviceConfig.currentUser.vibration,
                        )

                    // Save the updated device configuration to the session provider
                    sessionProvider
                        ?.saveUserResponse(
                            DeviceConfiguration(
                                uuid = uuid,
                                currentUser = userResponse,
                            ),
                        )?.blockingAwait()

                    // Retry the original request
                    httpResponse.close()
                    // The refresh body was already read by string(), which closes it.
                    // saveUserResponse is awaited before this resend, so anything reading the
                    // configuration during it sees the new token.
                    return chain.proceed(
                        chain
                            .request()
                            .newBuilder()
                            .build(),
                    )
                } else if (refreshHttpResponse.code == 404) {
                    // The refresh endpoint returned 404: pass through the original response.
                    refreshHttpResponse.close()
                    // The caller sees the original 401 rather than the refresh endpoint's 404.
                    return httpResponse
                }

                // Otherwise, return the response from the refresh request
                httpResponse.close()
                // Any other refresh outcome, such as an error status or a success without a body,
                // replaces the original response with the refresh response, which the caller must
                // then close.
                return refreshHttpResponse
            }
        } else {
            // Statuses other than 401 return the first response unchanged.
            return httpResponse
        }
    }
}
