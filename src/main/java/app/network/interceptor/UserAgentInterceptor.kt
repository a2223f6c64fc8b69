package app.network.interceptor

import okhttp3.Response
import okhttp3.Interceptor

/**
 * Interceptor to set the "User-Agent" header of HTTP requests.
 * The header is set to the app identifier followed by the provided app version.
 * @param appVersion The version of the application to be included in the User-Agent header.
 */
class UserAgentInterceptor(private val appVersion: String) : Interceptor {
    /**
     * Intercepts an HTTP request and sets the "User-Agent" header with the provided app version.
     * @param chain The interceptor chain to handle the request and response.
     * @return The response to the request after the header has been set.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request() // Get the original request
            .newBuilder() // Modify the request
            .header("User-Agent", "examplecoapp/android/$appVersion") // Set the User-Agent header
            .build() // Build the modified request
        return chain.proceed(request) // Proceed with the modified request
    }
}
