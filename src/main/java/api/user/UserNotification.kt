/*
 * Groups a user's e-key and Airbnb email notification settings; either group may be null.
 */
package api.user

data class UserNotification(
    val ekey: EKeyNotification? = null,
    val airbnbEmail: AirbnbEmailNotification? = null,
)
