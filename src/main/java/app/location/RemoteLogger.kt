package app.location

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the quick-unlock log of each lock, so that it can be read back and sent on: lines of
 * "dd-MM-yyyy HH:mm:ss.SSS: message", oldest first, as a JSON list in a private SharedPreferences
 * file under the lock's name. Nothing is kept until logging is enabled.
 */
object RemoteLogger {

    @Volatile
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @Synchronized
    fun appendLog(context: Context, lockName: String, message: String) {
        if (!enabled) {
            return
        }
        val time = SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS", Locale.getDefault()).format(Date())
        val lines = (getLog(context, lockName) ?: emptyList()) + "$time: $message"
        preferences(context).edit().putString(lockName, Gson().toJson(lines)).apply()
    }

    /** The lock's log lines, or null when none are kept. */
    @Synchronized
    fun getLog(context: Context, lockName: String): List<String>? {
        val json = preferences(context).getString(lockName, null) ?: return null
        return Gson().fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    @Synchronized
    fun clearLog(context: Context, lockName: String) {
        preferences(context).edit().remove(lockName).apply()
    }

    private fun preferences(context: Context) =
        context.getSharedPreferences("QUICK_UNLOCK_REMOTE_LOG", Context.MODE_PRIVATE)
}
