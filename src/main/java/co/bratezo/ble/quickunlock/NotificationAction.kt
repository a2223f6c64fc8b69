package co.bratezo.ble.quickunlock

import ze.c_2

/**
 * Every field is required, unlike the optional fields in NotificationPayload.
 */
data class NotificationAction(
    @c_2("icon") val icon: Int,
    @c_2("uriString") val uriString: String,
    @c_2("text") val text: String
)
