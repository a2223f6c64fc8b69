package co.bratezo.igloolibs.api

import co.bratezo.igloolibs.db.DbHelper
import co.bratezo.igloolibs.model.AccessTokenUserResponse
import co.bratezo.igloolibs.model.DeviceConfiguration
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.Buffer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Sets the "User-Agent" header to the app identifier followed by the app version.
 */
internal class UserAgentInterceptor(private val appVersion: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder().header("User-Agent", "examplecoapp/android/$appVersion").build())
    }
}

/**
 * Adds the access token of the stored device configuration as a bearer token. The configuration is read on
 * every request, so a token saved by login, me() or a refresh is used from the next request on.
 */
internal class AuthorizationInterceptor(private val configuration: () -> DeviceConfiguration) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = configuration().currentUser.accessToken
        return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $accessToken").build())
    }
}

/**
 * Signs the request: HMAC-SHA256, keyed with the stored secret token, over the method, the encoded path, the
 * timestamp and the SHA-256 of the body, sent as x-ig-signature with the timestamp in x-ig-ts.
 */
internal class SigningInterceptor(private val configuration: () -> DeviceConfiguration) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val timestamp = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        val buffer = Buffer()
        request.body?.writeTo(buffer)
        val payloadHash = MessageDigest.getInstance("SHA-256").digest(buffer.readByteArray()).toHex()
        val canonicalRequest = listOf(request.method, request.url.encodedPath, timestamp, payloadHash).joinToString("\n")
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(configuration().currentUser.secretToken.toByteArray(), "HmacSHA256"))
        val signature = mac.doFinal(canonicalRequest.toByteArray()).toHex()
        return chain.proceed(request.newBuilder().header("x-ig-ts", timestamp).header("x-ig-signature", signature).build())
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
}

/**
 * Keeps the "Date" header of the last response, the server's clock.
 */
internal object DateInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { response ->
            response.headers.getDate("Date")?.let { SecureApi.lastServerDate = it }
        }
}

/**
 * On a 401, posts to the refresh URL once (through the interceptors below this one, so with the old token),
 * saves the new access token in the stored device configuration and repeats the request with it. A failed
 * refresh answers with the refresh response.
 */
internal class TokenRefreshInterceptor(
    private val refreshUrl: String,
    private val configuration: () -> DeviceConfiguration,
    private val dbHelper: DbHelper
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code != 401 || chain.request().url.toString() == refreshUrl) {
            return response
        }
        val deviceConfig = configuration()
        if (deviceConfig.currentUser.accessToken.isEmpty()) {
            return response
        }
        response.close()
        val refreshResponse = chain.proceed(Request.Builder().url(refreshUrl).post(ByteArray(0).toRequestBody()).build())
        if (!refreshResponse.isSuccessful) {
            return refreshResponse
        }
        val accessToken = refreshResponse.body!!.use { Gson().fromJson(it.charStream(), AccessTokenUserResponse::class.java) }.accessToken
        dbHelper.saveDeviceConfiguration2(
            DeviceConfiguration(deviceConfig.uuid, deviceConfig.currentUser.copy(accessToken = accessToken))
        ).blockingAwait()
        return chain.proceed(chain.request())
    }
}
