package co.bratezo.ble.quickunlock

import androidx.core.app.NotificationCompat
import ze.c_2

/**
 * priority is nullable, so an explicit null is kept rather than replaced by the default.
 */
data class NotificationPayload(
    @c_2("contentTitle") val contentTitle: String,
    @c_2("contentText") val contentText: String,
    @c_2("smallIcon") val smallIcon: Int,
    @c_2("priority") val priority: Int? = NotificationCompat.PRIORITY_DEFAULT,
    @c_2("uriString") val uriString: String? = null,
    @c_2("action") val action: NotificationAction? = null
)
