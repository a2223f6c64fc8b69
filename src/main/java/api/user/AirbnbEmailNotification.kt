/*
 * Holds two on/off settings for Airbnb email notifications, both off unless set.
 */
package api.user

data class AirbnbEmailNotification(
    val welcome: Boolean = false,
    val pin: Boolean = false,
)
