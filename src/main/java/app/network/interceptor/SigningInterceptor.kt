/*
 * Signs each outgoing request and adds signature headers before passing it down the chain. A
 * canonical form is built from the method, host, path, three copied headers and a payload value.
 * That form is hashed and joined with the version and a UTC timestamp into the string to sign. A
 * biometric key or a signed-in user selects V2, which signs with a key-store alias; otherwise V1
 * derives an HMAC key from the stored secret token. intercept blocks on the repositories' reactive
 * calls before the request is sent.
 */
package app.network.interceptor

import app.auth.AuthManager
import app.codec.toBase64
import app.config.SigningConfig
import app.device.KeyStoreHelper
import app.device.PermissionManager
import biometric.BiometricKeyRepository
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Response
import okhttp3.Headers
import okhttp3.Interceptor
import repository.DeviceRepository

/**
 * Interceptor for signing network requests.
 */
class SigningInterceptor(
    private val sessionProvider: DeviceRepository?,
    private val amplifyManager: AuthManager,
    private val deviceHelper: PermissionManager,
    private val biometricManager: BiometricKeyRepository
) : Interceptor {

    /**
     * The version string is both the first line of the string to sign and the x-ig-sig-version
     * header value, so changing a constant changes every signature as well as the header.
     */
    companion object {
        private const val SIG_V2 = "IG-V2"
        private const val SIG_V1 = "IG-V1"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val version = getSignatureVersion()
        // One Date feeds both the timestamp and, in V1, the signing date, so the two always
        // describe the same instant.
        val currentDate = Date()
        val timestamp = formatTimestamp(currentDate)
        val request = chain.request()
        val method = request.method.uppercase()
        val host = request.url.host
        val path = request.url.encodedPath.orEmpty()
        val originalHeaders = request.headers

        // Only these three headers are signed, under lowercase names. A header absent from the
        // request is still signed with an empty value, giving for example the line "host:" in the
        // canonical form.
        val headers =
            Headers
                .Builder()
                .add("authorization", originalHeaders.get("authorization").orEmpty())
                .add("host", originalHeaders.get("host").orEmpty())
                .add("user-agent", originalHeaders.get("user-agent").orEmpty())
                .build()

        // POST and PATCH bodies are hashed as UTF-8 text, and a missing body leaves the buffer
        // empty, so the hash is that of the empty string. Other methods use a fixed marker instead
        // of a hash.
        val payload =
            when (method) {
                "POST", "PATCH" -> {
                    val buffer = okio.Buffer()
                    request
                        .body
                        ?.let { body ->
                            body.writeTo(buffer)
                        }
                    val content = buffer.readUtf8()
                    sha256Hex(content).also { payloadHash ->
                        "body hash: $payloadHash"
                    }
                }
                else -> "EXAMPLECOPAYLOAD"
            }

        // For a GET the lines are "GET", host, path, "authorization:…", "host:…", "user-agent:…",
        // an empty line left by the header block's trailing newline,
        // "authorization;host;user-agent", then the payload value.
        val canonicalRequest = buildCanonicalRequest(method, host, path, headers, payload)

        val hashedCanonical = sha256Hex(canonicalRequest)
        val stringToSign = buildStringToSign(version, timestamp, hashedCanonical)

        val requestBuilder = chain.request().newBuilder()

        if (version == SIG_V2) {
            val hasKey = biometricManager.observeHasValue().blockingGet() as Boolean
            // The alias depends only on whether a biometric key exists, so a signed-in user
            // without one signs with the key-store alias.
            val keyAlias = if (hasKey) "bratezo-biometric" else "bratezo-keystore"

            val signature = KeyStoreHelper.signData(keyAlias, stringToSign)
            // The key id header carries the value from getAndroidId. V2 sends its signature as
            // Base64, while V1 sends hex.
            requestBuilder.addHeader("x-ig-signature-key-id", deviceHelper.getAndroidId().blockingGet() as String)
            requestBuilder.addHeader("x-ig-signature", signature.toBase64())
        } else {
            // V1 uses the stored user's secret token. When the repository is null or the lookup
            // yields null, the timestamp string takes its place.
            val secretToken =
                sessionProvider
                    ?.getDeviceConfiguration(
                        scheduler = io.reactivex.schedulers.Schedulers.io(),
                    )?.blockingGet()
                    ?.currentUser
                    ?.secretToken
                    ?: timestamp

            val signingDate = formatDate(currentDate)
            val secretAccessKey =
                SigningConfig.secretPrefix() + secretToken
            // The key is derived from the prefixed secret, the eight-digit UTC date, and the
            // configured region and service, so it changes with each UTC day.
            val signingKey =
                deriveSigningKey(secretAccessKey, signingDate, SigningConfig.region(), SigningConfig.service())
            val signature = hmacSha256(stringToSign.toByteArray(), signingKey)

            requestBuilder.addHeader("x-ig-signature", signature.toHex())
            // V1 also sends the payload hash or marker it signed, so the signed payload value
            // travels with the request.
            requestBuilder.addHeader("x-ig-signature-payload", payload)
        }

        // Both versions add these two headers. The timestamp sent is the same string that went
        // into the string to sign.
        requestBuilder.addHeader("x-ig-ts", timestamp).addHeader("x-ig-sig-version", version)

        return chain.proceed(requestBuilder.build())
    }

    private fun buildCanonicalRequest(
        method: String,
        host: String,
        path: String,
        headers: Headers,
        payload: String,
    ): String {
        // Sorting fixes the header order regardless of insertion order. The same sorted list
        // builds both the "name:value" block and the ";"-joined name list.
        val sortedHeaderKeys = headers.names().sorted()
        val headersCanonical =
            sortedHeaderKeys.joinToString(separator = "") { key ->
                "$key:${headers.get(key)}\n"
            }
        val signedHeaders = sortedHeaderKeys.joinToString(";")

        return listOf(
            method,
            host,
            path,
            headersCanonical,
            signedHeaders,
            payload,
        ).joinToString("\n")
    }

    /**
     * Three lines joined by newlines: version, timestamp and the hex SHA-256 of the canonical
     * request, for example "IG-V1", the timestamp, then 64 hex characters.
     */
    private fun buildStringToSign(
        version: String,
        timestamp: String,
        hashedCanonicalRequest: String,
    ) = listOf(
        version,
        timestamp,
        hashedCanonicalRequest,
    ).joinToString("\n")

    // Each step MACs the previous result, keyed with the next input.
    private fun deriveSigningKey(
        secretKey: String,
        date: String,
        region: String,
        service: String,
    ): ByteArray {
        val kDate = hmacSha256(secretKey.toByteArray(), date.toByteArray())
        val kRegion = hmacSha256(kDate, region.toByteArray())
        return hmacSha256(kRegion, service.toByteArray())
    }

    /**
     * V2 is chosen when a biometric key exists or a user is signed in; only with neither is V1
     * used.
     */
    private fun getSignatureVersion(): String {
        val hasKey = biometricManager.observeHasValue().blockingGet() as Boolean
        return if (hasKey || amplifyManager.isSignedIn()) {
            SIG_V2
        } else {
            SIG_V1
        }
    }

    /**
     * Returns 64 lowercase hex characters, which is the 32-byte digest passed through toHex.
     */
    private fun sha256Hex(input: String): String =
        MessageDigest
            .getInstance("SHA-256")
            .digest(input.toByteArray())
            .toHex()

    /**
     * The argument order is data first and key second, and deriveSigningKey and the V1 signature
     * both rely on it.
     */
    private fun hmacSha256(
        data: ByteArray,
        key: ByteArray,
    ): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(data)
    }

    /**
     * Each byte becomes two lowercase hex digits, negative bytes included: 10 gives "0a" and -1
     * gives "ff".
     */
    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    /**
     * A new formatter per call keeps SimpleDateFormat, which is not thread-safe, unshared across
     * concurrent requests. The result is UTC time to the second with a literal Z.
     */
    private fun formatTimestamp(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(date)

    /**
     * This uses the same UTC zone and Date as the timestamp, so the eight digits always match the
     * timestamp's date part.
     */
    private fun formatDate(date: Date): String = SimpleDateFormat("yyyyMMdd", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(date)

    /**
     * Turns a missing header value into an empty string so Headers.Builder.add receives a non-null
     * value.
     */
    private fun String?.orEmpty(): String = this ?: ""
}
