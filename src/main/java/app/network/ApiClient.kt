package app.network

import android.content.Context
import android.net.ConnectivityManager
import app.auth.AuthManager
import app.device.PermissionManager
import app.network.interceptor.AuthorizationInterceptor
import app.network.interceptor.DateInterceptor
import app.network.interceptor.SigningInterceptor
import app.network.interceptor.TokenRefreshInterceptor
import app.network.interceptor.UserAgentInterceptor
import biometric.BiometricKeyRepository
import co.torvoto.core.error.WrapperException
import fn.q_2
import fn.r_2
import gn.g_2
import km.w_2
import repository.DeviceRepository
import xg.b_2
import xg.v_2
import ye.f_2
import ye.k_2
import java.util.concurrent.TimeUnit

internal class ApiClient(
    val appContext: Context,
    val baseUrl: String,
    val appVersion: String,
    val loggingEnabled: Boolean,
    private val amplifyManager: AuthManager,
    private val deviceHelper: PermissionManager,
    private val biometricManager: BiometricKeyRepository,
    private val storage: DeviceRepository?
) {

    private val api = createApiService()
    private fun createApiService(): ApiService {
        val certificatePinner = km.f_2.a_2()
            .a("api.backend.example", "sha256/q8vcHesOfICEPwMEJ539EiNuK7LmOhhMhKxIhHqrH4I=")
            .a("api.backend.example", "sha256/ldvJSop77sk4F7XCQQ40xEXFLO0jbN5V+KUgEIPiGzg=")
            .b()

        val httpClient = w_2().A().apply {
            g(LOW_TIMEOUT, TimeUnit.SECONDS).e(LOW_TIMEOUT, TimeUnit.SECONDS)
                .h(LOW_TIMEOUT, TimeUnit.SECONDS).d(certificatePinner)
        }

        val logging = um.a_2().apply {
            d(if (loggingEnabled) um.a_2.a_3.BODY else um.a_2.a_3.NONE)
        }
        httpClient.f().add(AuthorizationInterceptor(amplifyManager, storage, biometricManager))
        httpClient.f().add(UserAgentInterceptor(appVersion))
        httpClient.f().add(SigningInterceptor(storage, amplifyManager, deviceHelper, biometricManager))
        httpClient.a(TokenRefreshInterceptor(baseUrl + "me/refresh", httpClient, amplifyManager, storage, biometricManager))
        httpClient.a(DateInterceptor())
        httpClient.b(logging)

        val retrofit = r_2.b_2()
            .c(baseUrl)
            .g(httpClient.c())
            .a(g_2.d())
            .b(hn.a_2.f(gson))
        return retrofit.e().b(ApiService::class.java)
    }

    companion object {
        const val LOW_TIMEOUT = 15L
        private val gson = f_2().e("yyyy-MM-dd'T'HH:mm:ssZ").b()

        @Throws(WrapperException.HttpException::class)
        fun verifyInternetAvailable2(context: Context) {
            val connectivityManager =
                (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            val isConnected = activeNetworkInfo?.isConnected
            "verifyInternetAvailable() = activeNetworkInfo: ${activeNetwork}, networkIsConnected: ${isConnected}"

            if (activeNetwork == null || isConnected != true) {
                throw WrapperException.HttpException(100)
            }
        }
    }

    fun internetCheck(context: Context): b_2 {
        return b_2.x {
            verifyInternetAvailable2(context)
        }
    }

    fun request(
        method: String,
        endPoint: String,
        map: Map<String, String>?,
        payload: k_2?
    ): v_2<k_2> {

        val methodName = method.toUpperCase()

        val internetCheck: b_2 = internetCheck(appContext)

        val requestFlow: v_2<q_2<k_2>> = when {
            methodName == "GET" && payload != null && map != null -> api.getWithQueryAndBody(
                endPoint,
                map,
                payload
            )
            methodName == "POST" && payload != null && map != null -> api.postWithQueryAndBody(
                endPoint,
                map,
                payload
            )
            methodName == "PUT" && payload != null && map != null -> api.putWithQueryAndBody(
                endPoint,
                map,
                payload
            )
            methodName == "DELETE" && payload != null && map != null -> api.deleteWithQueryAndBody(
                endPoint,
                map,
                payload
            )
            methodName == "PATCH" && payload != null && map != null -> api.patchWithQueryAndBody(
                endPoint,
                map,
                payload
            )
            methodName == "GET" && payload != null -> api.getWithBody(endPoint, payload)
            methodName == "POST" && payload != null -> api.postWithBody(endPoint, payload)
            methodName == "PUT" && payload != null -> api.putWithBody(endPoint, payload)
            methodName == "DELETE" && payload != null -> api.deleteWithBody(endPoint, payload)
            methodName == "PATCH" && payload != null -> api.patchWithBody(endPoint, payload)
            methodName == "GET" && map != null -> api.getWithQuery(endPoint, map)
            methodName == "POST" && map != null -> api.postWithQuery(endPoint, map)
            methodName == "PUT" && map != null -> api.putWithQuery(endPoint, map)
            methodName == "DELETE" && map != null -> api.deleteWithQuery(endPoint, map)
            methodName == "PATCH" && map != null -> api.patchWithQuery(endPoint, map)
            methodName == "GET" && payload == null -> api.get(endPoint)
            methodName == "POST" && payload == null -> api.post(endPoint)
            methodName == "PUT" && payload == null -> api.put(endPoint)
            methodName == "DELETE" && payload == null -> api.delete(endPoint)
            methodName == "PATCH" && payload == null -> api.patch(endPoint)
            else -> {
                v_2.m(WrapperException.OperationNotSupported("Unknown params = method: $method, endpoint: $endPoint, payload: $payload"))
            }
        }

        val type: (q_2<k_2>) -> k_2 = ResponseToJsonMapper

        return internetCheck.g(
            requestFlow.u(type)
        ).F(wh.a_2.c())
    }
}
