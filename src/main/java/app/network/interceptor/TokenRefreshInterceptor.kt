package app.network.interceptor

import api.auth.RefreshTokenResponse
import api.user.DeviceConfiguration
import api.user.UserResponse
import app.auth.AuthManager
import biometric.BiometricKeyRepository
import com.amplifyframework.auth.cognito.AWSCognitoUserPoolTokens
import km.b0_2
import km.t_2
import km.w_2
import km.z_2
import repository.DeviceRepository
import ye.e_2

class TokenRefreshInterceptor(
    private val refreshUrl: String,
    private val httpClient: w_2.b_2,
    private val amplifyManager: AuthManager,
    private val sessionProvider: DeviceRepository?,
    private val biometricManager: BiometricKeyRepository,
) : t_2 {

    override fun a(chain: t_2.a_2): b0_2 {
        val httpResponse = chain.d(chain.f())
        if (httpResponse.e() == 401) {
            if (amplifyManager.isSignedIn()) {
                try {
                    val session = amplifyManager.getUserPoolTokens(forceRefresh = true).d()
                            as AWSCognitoUserPoolTokens
                    val accessToken = session.getAccessToken()
                    "After refresh cognito token $accessToken"
                } catch (e: Exception) {
                    kn.a_2.e(e, "Error when fetching session in refresh token interceptor")
                }
                return chain.d(chain.f())
            }

            val hasKey = biometricManager.observeHasValue().d() as Boolean
            if (hasKey) {
                // A biometric key exists, so no token refresh is attempted
                return httpResponse
            } else {
                // Fetch the current device configuration from the session provider
                val deviceConfig = sessionProvider?.getDeviceConfiguration()?.d()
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
                    z_2.a_2()
                        .h(refreshUrl)
                        .e("POST", km.a0_2.d(null, ByteArray(0)))
                        .b()

                // Execute the refresh request synchronously
                val refreshHttpResponse = httpClient.c().a(refreshRequest).h()

                // If the refresh response is successful, update the access token in the session
                if (refreshHttpResponse.s() && refreshHttpResponse.a() != null) {
                    // Parse the access token from the response
                    val accessToken =
                        e_2()
                            .j(
                                refreshHttpResponse
                                    .a()!!
                                    .s(),
                                RefreshTokenResponse::class
                                    .java
                            )
                            .accessToken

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
                        )?.h()

                    // Retry the original request
                    return chain.d(
                        chain
                            .f()
                            .g()
                            .b(),
                    )
                } else if (refreshHttpResponse.e() == 404) {
                    // The refresh endpoint returned 404: pass through the original response.
                    return httpResponse
                }

                // Otherwise, return the response from the refresh request
                return refreshHttpResponse
            }
        } else {
            return httpResponse
        }
    }
}
