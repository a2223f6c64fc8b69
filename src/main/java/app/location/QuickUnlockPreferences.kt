/*
 * Keeps quick-unlock settings as strings in one private SharedPreferences file. Per-lock values go
 * under a fixed prefix plus the lock name, and notification payloads go under a state name. Each
 * setter turns its value into text and saves it with apply(). Each getter reads the same key with
 * an empty default, returns null for blank text and otherwise parses the text back.
 * saveNotifications writes the entries that getNotification later rebuilds, and removeLock clears
 * the four per-lock keys the setters write.
 */
package app.location

import android.app.Notification
import android.content.Context
import co.bratezo.ble.quickunlock.NotificationPayload
import co.bratezo.ble.quickunlock.QuickUnlockNotification
import co.bratezo.ble.quickunlock.QuickUnlockNotificationState
import com.google.gson.Gson

object QuickUnlockPreferences {

    /**
     * Serializes the payload with Gson and stores the JSON under the given key, replacing any
     * earlier entry, so getNotification called with the same string can rebuild it.
     */
    fun saveNotification(
        context: Context,
        payload: NotificationPayload,
        state: String,
    ) {
        val json = Gson().toJson(payload)
        context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit()
            .apply {
                putString(state, json)
                // apply() updates the in-memory map at once and writes to disk in the background,
                // so a read right after this call already sees the new value.
                apply()
            }
    }

    /**
     * A null lockName is concatenated as the text "null", so the key becomes QU_LOCATION_null. The
     * stored text is split on the bar, so "52.1|4.3" gives Pair(52.1, 4.3).
     */
    fun getLocation(context: Context, lockName: String?): Pair<Double, Double>? {
        val value = context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("QU_LOCATION_" + lockName, "")
            ?: return null

        if (value.isBlank()) {
            return null
        }

        val values = value.split("|")

        return Pair(first = values[0].toDouble(), second = values[1].toDouble())
    }

    /**
     * Walks every entry in the file and keeps only keys carrying the ref-id prefix with non-blank
     * name and value, so location, RSSI, radius, interval and notification keys are all dropped.
     */
    fun getLockRefIds(context: Context): List<Pair<String, String>> {
        val refIds = mutableListOf<Pair<String, String>>()

        val all = context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            ?.all
            ?: return refIds

        for (entry in all) {
            // Keys without the ref-id prefix yield an empty lock name and are skipped below
            val lockName = entry.key.substringAfter("QU_LOCK_REF_ID_", "")
            // The cast holds for entries written by this object, since every setter here stores a
            // String.
            val refId = entry.value as String

            if (!lockName.isBlank() && !refId.isBlank()) {
                refIds.add(Pair(lockName, refId))
            }
        }

        return refIds
    }

    fun getLockRefId(context: Context, lockName: String?): String? {
        val value = context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("QU_LOCK_REF_ID_" + lockName, "")
            ?: return null

        if (value.isBlank()) {
            return null
        }

        return value
    }

    fun getNotification(
        context: Context,
        key: String,
    ): Notification? {
        val value = context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString(key, "")
            ?: return null

        if (value.isBlank()) {
            return null
        }

        // Gson recreates the payload object from the JSON that saveNotification wrote, and the
        // payload then builds the platform Notification itself.
        val payload = Gson().fromJson(value, NotificationPayload::class.java) as NotificationPayload

        return payload.buildNotification(context)
    }

    /**
     * Unlike the other per-lock getters, lockName here is non-null. setRssiCalibrated stores the
     * value as decimal text, so "-65" becomes -65; toInt throws on non-integer text.
     */
    fun getRssiCalibrated(context: Context, lockName: String): Int? {
        val value = context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("QU_RSSI_CALIBRATED_" + lockName, "")
            ?: return null

        if (value.isBlank()) {
            return null
        }

        val rssiValue = value.toInt()

        return rssiValue
    }

    fun getRadiusFromHome(context: Context, lockName: String?): Double? {
        val value = context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("QU_RADIUS_FROM_HOME_" + lockName, "")
            ?: return null

        if (value.isBlank()) {
            return null
        }

        return value.toDouble()
    }

    /**
     * This is a global setting under a single key with no lock name, so it is shared by all locks.
     */
    fun getScanningInterval(context: Context): Int? {
        val value = context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .getString("QU_SCANNING_INTERVAL", "")
            ?: return null

        if (value.isBlank()) {
            return null
        }

        return value.toInt()
    }

    /**
     * Removes, in one edit, the four keys the per-lock setters write for this name. Notification
     * entries and the scanning interval are shared by all locks and remain.
     */
    fun removeLock(context: Context, lockName: String) {
        context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit()
            .apply {
                remove("QU_LOCK_REF_ID_" + lockName)
                remove("QU_LOCATION_" + lockName)
                remove("QU_RSSI_CALIBRATED_" + lockName)
                remove("QU_RADIUS_FROM_HOME_" + lockName)
                apply()
            }
    }

    fun saveNotifications(
        context: Context,
        quickUnlockNotification: QuickUnlockNotification,
    ) {
        for (state in QuickUnlockNotificationState.values()) {
            // Each state that has a builder in this when gets its payload saved under the enum
            // constant's name, so AT_HOME is stored under the key "AT_HOME". Any state not listed
            // falls to continue and nothing is saved for it.
            val notificationPayload = when (state) {
                QuickUnlockNotificationState.AT_HOME -> quickUnlockNotification.notificationAtHome()

                QuickUnlockNotificationState.AT_HOME_LOITERING -> quickUnlockNotification.notificationAtHomeLoitering()

                QuickUnlockNotificationState.LEAVE_HOME -> quickUnlockNotification.notificationNotAtHome()

                QuickUnlockNotificationState.BLUETOOTH_OFF -> quickUnlockNotification.notificationBluetoothOff()

                QuickUnlockNotificationState.LOCATION_SERVICE_OFF -> quickUnlockNotification.notificationLocationServiceOff()

                QuickUnlockNotificationState.PERFORMING -> quickUnlockNotification.notificationPerforming()

                QuickUnlockNotificationState.UNLOCK_SUCCESSFUL -> quickUnlockNotification.notificationUnlockSuccessful()

                QuickUnlockNotificationState.UNLOCK_FAILED -> quickUnlockNotification.notificationUnlockFailed()

                QuickUnlockNotificationState.WELCOME_HOME -> quickUnlockNotification.notificationWelcomeHome()

                QuickUnlockNotificationState.CONNECT_FAILED_INVALID_KEY -> quickUnlockNotification.notificationConnectFailedInvalidKey()

                else -> continue
            }

            saveNotification(context, notificationPayload, state.name)
        }
    }

    fun setLocation(
        context: Context,
        lockName: String,
        latitude: Double,
        longitude: Double,
    ) {
        context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit()
            .apply {
                // Uses Double's default text form joined by a bar, which is the format getLocation
                // splits and parses.
                putString("QU_LOCATION_" + lockName, "$latitude|$longitude")
                apply()
            }
    }

    fun setLockRefId(context: Context, lockName: String, lockRefId: String) {
        context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit()
            .apply {
                putString("QU_LOCK_REF_ID_" + lockName, lockRefId)
                apply()
            }
    }

    fun setRssiCalibrated(context: Context, lockName: String, rssiCalibrated: Int) {
        context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit()
            .apply {
                // Numbers are stored as text rather than as typed preferences, which matches the
                // getString reads and the String cast in getLockRefIds.
                putString("QU_RSSI_CALIBRATED_" + lockName, "$rssiCalibrated")
                apply()
            }
    }

    fun setRadiusFromHome(context: Context, lockName: String, radiusFromHome: Double) {
        context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit()
            .apply {
                putString("QU_RADIUS_FROM_HOME_" + lockName, "$radiusFromHome")
                apply()
            }
    }

    fun setScanningInterval(context: Context, scanningInterval: Int) {
        context.getSharedPreferences("QUICK_UNLOCK_SHARED_PREFERENCES", Context.MODE_PRIVATE)
            .edit()
            .apply {
                putString("QU_SCANNING_INTERVAL", "$scanningInterval")
                apply()
            }
    }
}
