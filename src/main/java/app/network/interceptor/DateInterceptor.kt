package app.network.interceptor

import app.device.SessionStore
import okhttp3.Response
import okhttp3.Interceptor

/**
 * Interceptor for extracting the date from the HTTP response headers and updating the session with it.
 * It retrieves the "Date" header from the response and updates the session with the date value.
 */
class DateInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { response ->
            // Extract the "Date" header from the response
            response
                .header("Date")
                ?.takeIf { it.isNotEmpty() }
                ?.let { date ->
                    "Intercepted Server Date : $date"

                    // Update the session date with the intercepted date value
                    SessionStore.setSession(date)
                }
        }
}
