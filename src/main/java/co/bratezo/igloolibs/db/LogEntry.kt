package co.bratezo.igloolibs.db

import app.ble.v4.LegacyActivityLog
import app.device.Clock
import co.bratezo.ble.lock.ActivityLog
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedActivityLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.UUID

/**
 * One activity log waiting in the queue for upload: the log as JSON text, its type by name, and a
 * random uuid that identifies it until the upload has been accepted and it is deleted.
 */
open class LogEntry() : RealmObject() {

    @PrimaryKey
    var uuid: String = ""

    var log: String? = null

    var logType: String = ""

    /**
     * The stored JSON, or an empty object when there is none.
     */
    val jsonPayload: JsonObject
        get() = log?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()

    /**
     * A log read from a V4 lock.
     */
    constructor(user: String?, lockRef: String?, log: LegacyActivityLog) : this() {
        this.uuid = UUID.randomUUID().toString()
        val jsonObj = JsonObject().apply {
            addProperty("user", user)
            addProperty("lockRef", lockRef)
            addProperty("ts", log.operateDate.toLong())
            addProperty("id", "${user}_${lockRef}_${log.operateDate.toLong()}")
            add("payload", JsonObject().apply {
                addProperty("deleteDate", log.deleteDate)
                addProperty("electricQuantity", log.electricQuantity)
                addProperty("lockName", log.lockName)
                addProperty("password", log.password)
                addProperty("newPassword", log.newPassword)
                addProperty("operateDate", log.operateDate)
                addProperty("recordId", log.recordId)
                addProperty("recordType", log.recordType)
                addProperty("uid", log.uid)
            })
        }
        this.logType = LogType.V4.name
        this.log = jsonObj.toString()
    }

    /**
     * A log read from a V5 lock, or from an accessory when logType is ACC.
     */
    constructor(user: String?, lockRef: String?, log: ActivityLog, logType: LogType) : this() {
        this.uuid = UUID.randomUUID().toString()
        val ts = Clock.nextUniqueMillis()
        val jsonObj = JsonObject().apply {
            addProperty("user", user)
            addProperty("lockRef", lockRef)
            addProperty("ts", ts)
            addProperty("id", "${user}_${lockRef}_$ts")
            add("payload", JsonObject().apply {
                addProperty("lockName", log.lockName)
                addProperty("log", log.log)
            })
        }
        this.logType = logType.name
        this.log = jsonObj.toString()
    }

    /**
     * A log the app writes itself (an unlock, a log sync), of one of the *_CUSTOM types.
     */
    constructor(
        user: String?,
        lockId: String?,
        payload: Map<String, Any?>?,
        type: String?,
        logType: LogType,
        ts: Int?,
        id: Int?,
    ) : this() {
        this.uuid = UUID.randomUUID().toString()
        val jsonObj = JsonObject().apply {
            addProperty("user", user)
            addProperty("lockId", lockId)
            payload?.let { add("payload", Gson().toJsonTree(it)) }
            addProperty("type", type)
            addProperty("ts", System.currentTimeMillis())
            when (logType) {
                LogType.V4_CUSTOM -> addProperty("_id", "${user ?: ""}${get("ts").asLong}")
                LogType.V5_CUSTOM, LogType.ACC_CUSTOM -> addProperty("_id", "$lockId${id?.toString() ?: ""}${ts?.toString() ?: ""}")
                else -> throw WrapperException.OperationNotSupported("Unsupported custom activity log type: $logType")
            }
        }
        this.log = jsonObj.toString()
        this.logType = logType.name
    }

    /**
     * Turns the logs read from a lock into queue entries, one per log, each with its own uuid.
     */
    companion object LogRecordFactory {

        operator fun get(user: String?, keyId: String?, log: MergedActivityLog): Collection<LogEntry> =
            createLogs(user, keyId, log, false)

        /**
         * fromAccessory marks V5 logs read from an accessory, which are queued as ACC.
         */
        fun createLogs(user: String?, keyId: String?, log: MergedActivityLog, fromAccessory: Boolean): Collection<LogEntry> {
            return when (log) {
                is MergedActivityLog.V4 -> log.logs.map { LogEntry(user, keyId, it) }
                is MergedActivityLog.V5 -> log.logs.map { LogEntry(user, keyId, it, if (fromAccessory) LogType.ACC else LogType.V5) }
            }
        }
    }

    /**
     * The names are what logType stores and what getFirstNLogs matches.
     */
    enum class LogType {
        V4,
        V5,
        ACC,
        V4_CUSTOM,
        V5_CUSTOM,
        ACC_CUSTOM
    }
}
