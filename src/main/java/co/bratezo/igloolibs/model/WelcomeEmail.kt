/*
 * Carries the time at which a welcome email should be sent.
 */
package co.bratezo.igloolibs.model

import java.util.Date

data class WelcomeEmail(
    val sendWelcomeEmailAt: Date
)
