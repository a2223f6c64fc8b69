/*
 * Gson-mapped notification button: icon resource, URI opened on tap, and label text.
 */
package co.bratezo.ble.quickunlock

import com.google.gson.annotations.SerializedName

data class NotificationAction(
    @SerializedName("icon") val icon: Int,
    @SerializedName("uriString") val uriString: String,
    @SerializedName("text") val text: String
)
