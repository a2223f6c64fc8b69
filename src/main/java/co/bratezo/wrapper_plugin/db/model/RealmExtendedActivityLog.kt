package co.bratezo.wrapper_plugin.db.model

import api.user.LogResult
import app.ble.v4.LegacyActivityLog
import co.torvoto.core.error.WrapperException
import co.bratezo.ble.lock.ActivityLog
import app.device.Clock
import io.realm.RealmObject
import java.util.UUID
import ye.e_2
import ye.m_2
import ye.n_2

/**
 * Model class to persist extended activity logs
 */
open class RealmExtendedActivityLog() : RealmObject() {

    var uuid: String = ""

    var log: String? = null

    var logType: String = ""

    /**
     * Extracts JsonObject from log string when present
     */
    val jsonPayload: m_2
        get() = log?.let {
            // A null log yields a fresh empty object instead of null.
            n_2().a(it).i()
        } ?: m_2()

    /**
     * Standard converter for V4 LegacyActivityLog
     */
    constructor(
        user: String?,
        lockRef: String?,
        log: LegacyActivityLog,
    ) : this() {
        // Each conversion gets a fresh random uuid, so converting the same log twice yields two
        // records.
        this.uuid = UUID.randomUUID().toString()
        val jsonObj = m_2().apply {
            D("user", user)
            D("lockRef", lockRef)
            C("ts", log.operateDate.toLong())
            // Joins user, lockRef and operateDate with underscores, e.g. "u1", "L2", 1700 gives
            // "u1_L2_1700"; a null user or lockRef appears as "null".
            D("id", "${user}_${lockRef}_${log.operateDate.toLong()}")
            z("payload", m_2().apply {
                D("deleteDate", log.deleteDate)
                D("electricQuantity", log.electricQuantity)
                D("lockName", log.lockName)
                D("password", log.password)
                D("newPassword", log.newPassword)
                D("operateDate", log.operateDate)
                D("recordId", log.recordId)
                D("recordType", log.recordType)
                D("uid", log.uid)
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

        val jsonObj = m_2().apply {
            D("user", user)
            D("lockRef", lockRef)
            // ts here is the conversion time, not the lock event time, unlike the V4 constructor.
            C("ts", Clock.getCurrentTimeMillis())
            D("id", "${user}_${lockRef}_${J("ts")}")
            z("payload", m_2().apply {
                D("lockName", log.lockName)
                D("log", log.log)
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

        val jsonObj = m_2().apply {
            D("user", user)
            D("lockId", lockId)
            // The payload key is left out entirely when payload is null.
            payload?.let {
                z("payload", e_2().y(it))
            }
            D("type", type)
            C("ts", Clock.getCurrentTimeMillis())

            // Only the two custom types are accepted; V4 or V5 throws OperationNotSupported.
            when (logType) {
                LogType.V4_CUSTOM -> D(
                    "_id",
                    "${user ?: ""}${J("ts").s() ?: ""}"
                )
                // Parts are joined with no separator, e.g. lockId "L1", id 7, ts 42 gives "L1742";
                // a null lockId appears as "null", while a null id or ts adds nothing.
                LogType.V5_CUSTOM -> D(
                    "_id",
                    "$lockId${id?.toString() ?: ""}${ts?.toString() ?: ""}"
                )
                else -> throw WrapperException.OperationNotSupported(
                    "Unsupported custom activity log type: $logType"
                )
            }
        }

        this.log = jsonObj.toString()
        // Uses name where the other constructors use toString(); this enum does not override
        // toString(), so both give the same string.
        this.logType = logType.name
    }

    companion object {
        /**
         * Produces one record per log entry, each with its own uuid; an empty log list yields an
         * empty collection.
         */
        fun createLogs(
            owner: String?,
            lockId: String?,
            log: LogResult,
            realmLog: Boolean? = false,
        ): Collection<RealmExtendedActivityLog> {
            return when (log) {
                is LogResult.V4LogResult -> log.logs.map { RealmExtendedActivityLog(owner, lockId, it) }
                is LogResult.V5LogResult -> {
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
     * Constant names are written into logType, so renaming one changes what new rows store.
     */
    enum class LogType {
        V4,
        V5,
        V4_CUSTOM,
        V5_CUSTOM
    }
}
