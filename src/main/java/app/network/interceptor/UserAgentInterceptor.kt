package app.network.interceptor

import km.b0_2
import km.t_2

/**
 * Interceptor to set the "User-Agent" header of HTTP requests.
 * The header is set to the app identifier followed by the provided app version.
 * @param appVersion The version of the application to be included in the User-Agent header.
 */
class UserAgentInterceptor(private val appVersion: String) : t_2 {
    /**
     * Intercepts an HTTP request and sets the "User-Agent" header with the provided app version.
     * @param chain The interceptor chain to handle the request and response.
     * @return The response to the request after the header has been set.
     */
    override fun a(chain: t_2.a_2): b0_2 {
        val request = chain.f() // Get the original request
            .g() // Modify the request
            .c("User-Agent", "examplecoapp/android/$appVersion") // Set the User-Agent header
            .b() // Build the modified request
        return chain.d(request) // Proceed with the modified request
    }
}
