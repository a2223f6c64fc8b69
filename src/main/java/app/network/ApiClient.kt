/*
 * Builds one Retrofit service over a certificate-pinned OkHttp client and exposes request, which
 * turns a verb, an endpoint, an optional query map and an optional JSON body into a Single of
 * JSON. Each request first runs a connectivity check. It then calls the ApiService method chosen
 * by the verb and by which arguments are present, and maps the Response through
 * ResponseToJsonMapper. The whole chain subscribes on the RxJava io scheduler.
 */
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
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.OkHttpClient
import repository.DeviceRepository
import io.reactivex.Completable
import io.reactivex.Single
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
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
        // Connections to this host fail unless the server's certificate chain matches one of the
        // two SHA-256 pins; other hosts are not pinned.
        val certificatePinner = okhttp3.CertificatePinner.Builder()
            .add("api.backend.example", "sha256/q8vcHesOfICEPwMEJ539EiNuK7LmOhhMhKxIhHqrH4I=")
            .add("api.backend.example", "sha256/ldvJSop77sk4F7XCQQ40xEXFLO0jbN5V+KUgEIPiGzg=")
            .build()

        val httpClient = OkHttpClient().newBuilder().apply {
            // Read, connect and write each time out after LOW_TIMEOUT, which is 15 seconds.
            readTimeout(LOW_TIMEOUT, TimeUnit.SECONDS).connectTimeout(LOW_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(LOW_TIMEOUT, TimeUnit.SECONDS).certificatePinner(certificatePinner)
        }

        val logging = okhttp3.logging.HttpLoggingInterceptor().apply {
            setLevel(if (loggingEnabled) okhttp3.logging.HttpLoggingInterceptor.Level.BODY else okhttp3.logging.HttpLoggingInterceptor.Level.NONE)
        }
        // Both interceptors().add and addInterceptor append to one list, so the request passes
        // authorization, user agent, signing, token refresh and date in that order; the logging
        // network interceptor sees it only after all of them.
        httpClient.interceptors().add(AuthorizationInterceptor(amplifyManager, storage, biometricManager))
        httpClient.interceptors().add(UserAgentInterceptor(appVersion))
        httpClient.interceptors().add(SigningInterceptor(storage, amplifyManager, deviceHelper, biometricManager))
        httpClient.addInterceptor(TokenRefreshInterceptor(baseUrl + "me/refresh", httpClient, amplifyManager, storage, biometricManager))
        httpClient.addInterceptor(DateInterceptor())
        httpClient.addNetworkInterceptor(logging)

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient.build())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
        return retrofit.build().create(ApiService::class.java)
    }

    companion object {
        const val LOW_TIMEOUT = 15L
        /**
         * The converter uses this for both request and response bodies; Date values use the
         * pattern yyyy-MM-dd'T'HH:mm:ssZ, where Z is a numeric offset such as +0100.
         */
        private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()

        @Throws(WrapperException.HttpException::class)
        fun verifyInternetAvailable2(context: Context) {
            val connectivityManager =
                (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            val activeNetworkInfo = connectivityManager.activeNetworkInfo
            val isConnected = activeNetworkInfo?.isConnected
            "verifyInternetAvailable() = activeNetworkInfo: ${activeNetwork}, networkIsConnected: ${isConnected}"

            // A missing NetworkInfo gives a null isConnected, which fails the comparison with
            // true, so it counts as offline just like a disconnected network.
            if (activeNetwork == null || isConnected != true) {
                throw WrapperException.HttpException(100)
            }
        }
    }

    fun internetCheck(context: Context): Completable {
        // fromAction defers the check to subscription time, so each subscribe rechecks
        // connectivity.
        return Completable.fromAction {
            verifyInternetAvailable2(context)
        }
    }

    fun request(
        method: String,
        endPoint: String,
        map: Map<String, String>?,
        payload: JsonElement?
    ): Single<JsonElement> {

        val methodName = method.toUpperCase()

        val internetCheck: Completable = internetCheck(appContext)

        // The first true branch wins: both map and payload pick the query-and-body variant, then
        // payload only, then map only, then neither. For example, "put" with a map and a null
        // payload calls putWithQuery. Since the upper-cased verb covers all four cases, only an
        // unknown verb reaches else.
        val requestFlow: Single<Response<JsonElement>> = when {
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
                // An unknown verb becomes an error Single rather than a throw, so subscribers
                // receive it only after the connectivity check passes.
                Single.error(WrapperException.OperationNotSupported("Unknown params = method: $method, endpoint: $endPoint, payload: $payload"))
            }
        }

        val type: (Response<JsonElement>) -> JsonElement = ResponseToJsonMapper

        // andThen subscribes to the request only after the check completes, so an offline device
        // gets HttpException(100) without any HTTP call; a non-2xx response fails inside the
        // mapper.
        return internetCheck.andThen(
            requestFlow.map(type)
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }
}
