package co.bratezo.ble.quickunlock

import androidx.core.app.NotificationCompat
import com.google.gson.annotations.SerializedName

/**
 * priority is nullable, so an explicit null is kept rather than replaced by the default.
 */
data class NotificationPayload(
    @SerializedName("contentTitle") val contentTitle: String,
    @SerializedName("contentText") val contentText: String,
    @SerializedName("smallIcon") val smallIcon: Int,
    @SerializedName("priority") val priority: Int? = NotificationCompat.PRIORITY_DEFAULT,
    @SerializedName("uriString") val uriString: String? = null,
    @SerializedName("action") val action: NotificationAction? = null
)
