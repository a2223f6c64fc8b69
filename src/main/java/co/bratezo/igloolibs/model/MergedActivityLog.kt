package co.bratezo.igloolibs.model

import co.bratezo.ble.lock.ActivityLog
import app.ble.v4.LegacyActivityLog

/**
 * A sealed class that can contain multiple [ActivityLog].
 *
 * v4 and v5 logs are kept in separate subclasses.
 */
sealed class MergedActivityLog {
    /**
     * Number of entries in logs, zero when empty.
     */
    abstract fun size(): Int

    /**
     * Sealed, so a when over V4 and V5 needs no else branch.
     */
    data class V4(val logs: Collection<LegacyActivityLog>) : MergedActivityLog() {
        override fun size(): Int = logs.size
    }

    data class V5(val logs: Collection<ActivityLog>) : MergedActivityLog() {
        override fun size(): Int = logs.size
    }
}
