/*
 * Describes a notification as Gson-mapped fields and turns it into an Android Notification on a
 * fixed channel. buildNotification always sets the title, text and small icon, then adds the
 * priority, a tap intent and one action button only when those fields are non-null. The tap intent
 * and the button both open their URI through an ACTION_VIEW activity intent.
 */
package co.bratezo.ble.quickunlock

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.google.gson.annotations.SerializedName

data class NotificationPayload(
    @SerializedName("contentTitle") val contentTitle: String,
    @SerializedName("contentText") val contentText: String,
    @SerializedName("smallIcon") val smallIcon: Int,
    @SerializedName("priority") val priority: Int? = NotificationCompat.PRIORITY_DEFAULT,
    @SerializedName("uriString") val uriString: String? = null,
    @SerializedName("action") val action: NotificationAction? = null
) {

    /**
     * The notification this payload describes, on the quick-unlock service's channel: uriString
     * opens when the notification is tapped, and the action's uriString from its button.
     */
    fun buildNotification(context: Context): Notification {
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(contentTitle)
            .setContentText(contentText)
            .setSmallIcon(smallIcon)
        // A null priority skips setPriority and keeps the builder's own default.
        priority?.let { builder.setPriority(it) }
        uriString?.let { builder.setContentIntent(viewIntent(context, it)) }
        action?.let { builder.addAction(it.icon, it.text, viewIntent(context, it.uriString)) }
        return builder.build()
    }

    /**
     * Both intents use request code 0. With FLAG_UPDATE_CURRENT they collapse into one
     * PendingIntent only when their URIs are equal, because the intent data is part of intent
     * matching.
     */
    private fun viewIntent(context: Context, uriString: String): PendingIntent =
        PendingIntent.getActivity(context, 0, Intent(Intent.ACTION_VIEW, Uri.parse(uriString)),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

    companion object {
        /** The notification channel of QuickUnlockService. */
        const val CHANNEL_ID = "QUICK_UNLOCK_SERVICE_ID"
    }
}
