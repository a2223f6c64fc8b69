/*
 * Both notification fields default to null, so callers may omit either one.
 */
package co.bratezo.igloolibs.model

data class UserNotification(
    val ekey: EkeyNotification? = null,
    val airbnbEmail: AirbnbEmailNotification? = null
)
