package app.network.interceptor

import app.device.SessionStore
import km.b0_2
import km.t_2

/**
 * Interceptor for extracting the date from the HTTP response headers and updating the session with it.
 * It retrieves the "Date" header from the response and updates the session with the date value.
 */
class DateInterceptor : t_2 {
    override fun a(chain: t_2.a_2): b0_2 =
        chain.d(chain.f()).also { response ->
            // Extract the "Date" header from the response
            response
                .i("Date")
                ?.takeIf { it.isNotEmpty() }
                ?.let { date ->
                    "Intercepted Server Date : $date"

                    // Update the session date with the intercepted date value
                    SessionStore.setSession(date)
                }
        }
}
