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
import km.b0_2
import km.r_2
import km.t_2
import repository.DeviceRepository

/**
 * Interceptor for signing network requests.
 */
class SigningInterceptor(
    private val sessionProvider: DeviceRepository?,
    private val amplifyManager: AuthManager,
    private val deviceHelper: PermissionManager,
    private val biometricManager: BiometricKeyRepository
) : t_2 {

    companion object {
        private const val SIG_V2 = "IG-V2"
        private const val SIG_V1 = "IG-V1"
    }

    override fun a(chain: t_2.a_2): b0_2 {
        val version = getSignatureVersion()
        val currentDate = Date()
        val timestamp = formatTimestamp(currentDate)
        val request = chain.f()
        val method = request.f().uppercase()
        val host = request.h().h()
        val path = request.h().j().orEmpty()
        val originalHeaders = request.d()

        val headers =
            r_2
                .a_2()
                .a("authorization", originalHeaders.c("authorization").orEmpty())
                .a("host", originalHeaders.c("host").orEmpty())
                .a("user-agent", originalHeaders.c("user-agent").orEmpty())
                .d()

        val payload =
            when (method) {
                "POST", "PATCH" -> {
                    val buffer = vm.c_2()
                    request
                        .a()
                        ?.let { body ->
                            body.f(buffer)
                        }
                    val content = buffer.G0()
                    sha256Hex(content).also { payloadHash ->
                        "body hash: $payloadHash"
                    }
                }
                else -> "EXAMPLECOPAYLOAD"
            }

        val canonicalRequest = buildCanonicalRequest(method, host, path, headers, payload)

        val hashedCanonical = sha256Hex(canonicalRequest)
        val stringToSign = buildStringToSign(version, timestamp, hashedCanonical)

        val requestBuilder = chain.f().g()

        if (version == SIG_V2) {
            val hasKey = biometricManager.observeHasValue().d() as Boolean
            val keyAlias = if (hasKey) "bratezo-biometric" else "bratezo-keystore"

            val signature = KeyStoreHelper.signData(keyAlias, stringToSign)
            requestBuilder.a("x-ig-signature-key-id", deviceHelper.getAndroidId().d() as String)
            requestBuilder.a("x-ig-signature", signature.toBase64())
        } else {
            val secretToken =
                sessionProvider
                    ?.getDeviceConfiguration(
                        scheduler = wh.a_2.c(),
                    )?.d()
                    ?.currentUser
                    ?.secretToken
                    ?: timestamp

            val signingDate = formatDate(currentDate)
            val secretAccessKey =
                SigningConfig.secretPrefix() + secretToken
            val signingKey =
                deriveSigningKey(secretAccessKey, signingDate, SigningConfig.region(), SigningConfig.service())
            val signature = hmacSha256(stringToSign.toByteArray(), signingKey)

            requestBuilder.a("x-ig-signature", signature.toHex())
            requestBuilder.a("x-ig-signature-secret", secretToken)
            requestBuilder.a("x-ig-signature-payload", payload)
            requestBuilder.a("x-ig-signature-sk", signingKey.toHex())
        }

        requestBuilder.a("x-ig-ts", timestamp).a("x-ig-sig-version", version)

        return chain.d(requestBuilder.b())
    }

    private fun buildCanonicalRequest(
        method: String,
        host: String,
        path: String,
        headers: r_2,
        payload: String,
    ): String {
        val sortedHeaderKeys = headers.f().sorted()
        val headersCanonical =
            sortedHeaderKeys.joinToString(separator = "") { key ->
                "$key:${headers.c(key)}\n"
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

    private fun getSignatureVersion(): String {
        val hasKey = biometricManager.observeHasValue().d() as Boolean
        return if (hasKey || amplifyManager.isSignedIn()) {
            SIG_V2
        } else {
            SIG_V1
        }
    }

    private fun sha256Hex(input: String): String =
        MessageDigest
            .getInstance("SHA-256")
            .digest(input.toByteArray())
            .toHex()

    private fun hmacSha256(
        data: ByteArray,
        key: ByteArray,
    ): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(data)
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }

    private fun formatTimestamp(date: Date): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(date)

    private fun formatDate(date: Date): String = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(date)

    private fun String?.orEmpty(): String = this ?: ""
}
