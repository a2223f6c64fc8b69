/*
 * Turns lock activity logs into Realm rows that each hold one JSON document as text, tagged with
 * the format that produced it. Three constructors build that JSON: one for V4 legacy logs, one for
 * V5 logs and one for custom logs, while createLogs applies the first two to every entry of a
 * LogResult. jsonPayload parses the stored text back when read. Every row gets a fresh random uuid
 * and there is no primary key, so saving the same log twice yields two rows.
 */
package co.bratezo.wrapper_plugin.db.model

import api.user.LogResult
import app.ble.v4.LegacyActivityLog
import co.torvoto.core.error.WrapperException
import co.bratezo.ble.lock.ActivityLog
import app.device.Clock
import io.realm.RealmObject
import java.util.UUID
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Model class to persist extended activity logs
 */
open class RealmExtendedActivityLog() : RealmObject() {

    var uuid: String = ""

    var log: String? = null

    /**
     * Holds a LogType name, such as V4 or V5_CUSTOM.
     */
    var logType: String = ""

    /**
     * Extracts JsonObject from log string when present
     */
    val jsonPayload: JsonObject
        get() = log?.let {
            // Parses the whole stored document, not only its payload field; a null log gives an
            // empty object, and text that is not a JSON object throws.
            JsonParser().parse(it).getAsJsonObject()
        } ?: JsonObject()

    /**
     * Standard converter for V4 LegacyActivityLog
     */
    constructor(
        user: String?,
        lockRef: String?,
        log: LegacyActivityLog,
    ) : this() {
        this.uuid = UUID.randomUUID().toString()
        val jsonObj = JsonObject().apply {
            // A null user or lockRef is stored as JSON null.
            addProperty("user", user)
            addProperty("lockRef", lockRef)
            // ts is taken from the log's own operateDate.
            addProperty("ts", log.operateDate.toLong())
            // Joins user, lockRef and ts with underscores, e.g. u1, L2 and 1700 give u1_L2_1700; a
            // null user is written as the text null.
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
        this.logType = LogType.V4.toString()
        this.log = jsonObj.toString()
    }

    /**
     * Standard converter for V5 ActivityLog
     */
    constructor(
        user: String?,
        lockRef: String?,
        log: ActivityLog,
    ) : this() {
        this.uuid = UUID.randomUUID().toString()

        val jsonObj = JsonObject().apply {
            addProperty("user", user)
            addProperty("lockRef", lockRef)
            // Unlike V4, ts comes from the clock at conversion time, not from the log.
            addProperty("ts", Clock.nextUniqueMillis())
            // Reads back the ts added just above, so it must stay after that line; u1, L2 and 1700
            // give u1_L2_1700.
            addProperty("id", "${user}_${lockRef}_${get("ts")}")
            add("payload", JsonObject().apply {
                addProperty("lockName", log.lockName)
                addProperty("log", log.log)
            })
        }

        this.logType = LogType.V5.toString()
        this.log = jsonObj.toString()
    }

    /**
     * Custom activity log converter
     */
    constructor(
        user: String?,
        lockId: String?,
        payload: Map<String, Any>?,
        type: String?,
        logType: LogType,
        ts: Int?,
        id: Int?,
    ) : this() {
        this.uuid = UUID.randomUUID().toString()

        val jsonObj = JsonObject().apply {
            addProperty("user", user)
            addProperty("lockId", lockId)
            payload?.let {
                // A null payload leaves the key out rather than writing null.
                add("payload", Gson().toJsonTree(it))
            }
            addProperty("type", type)
            // ts is always the current time; the ts parameter is used only in the V5_CUSTOM _id.
            addProperty("ts", Clock.getCurrentTimeMillis())

            // Only the two custom types are accepted; V4 or V5 throws OperationNotSupported and
            // the object is never built.
            when (logType) {
                // Appends ts to user with no separator, e.g. user u1 at 1700 gives u11700; a null
                // user adds nothing.
                LogType.V4_CUSTOM -> addProperty(
                    "_id",
                    "${user ?: ""}${get("ts").getAsString() ?: ""}"
                )
                // Joins lockId, id and ts with no separator, e.g. L2, 5 and 99 give L2599; a null
                // lockId is written as null, a null id or ts as nothing.
                LogType.V5_CUSTOM -> addProperty(
                    "_id",
                    "$lockId${id?.toString() ?: ""}${ts?.toString() ?: ""}"
                )
                else -> throw WrapperException.OperationNotSupported(
                    "Unsupported custom activity log type: $logType"
                )
            }
        }

        this.log = jsonObj.toString()
        this.logType = logType.name
    }

    companion object {
        fun createLogs(
            owner: String?,
            lockId: String?,
            log: LogResult,
            realmLog: Boolean? = false,
        ): Collection<RealmExtendedActivityLog> {
            // Builds one row per entry in log.logs, choosing the V4 or V5 converter by the
            // result's subtype and keeping the entries' order.
            return when (log) {
                is LogResult.V4 -> log.logs.map { RealmExtendedActivityLog(owner, lockId, it) }
                is LogResult.V5 -> {
                    if (realmLog == true) {
                        log.logs.map { RealmExtendedActivityLog(owner, lockId, it) }
                    } else {
                        log.logs.map { RealmExtendedActivityLog(owner, lockId, it) }
                    }
                }
            }
        }
    }

    /**
     * Stored by name in logType; V4 and V5 come from the standard converters, the custom types
     * only from the custom constructor.
     */
    enum class LogType {
        V4,
        V5,
        V4_CUSTOM,
        V5_CUSTOM
    }
}
