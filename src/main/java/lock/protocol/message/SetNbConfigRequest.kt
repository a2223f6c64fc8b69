/*
 * Carries a type-91 configuration request in which every field, including the password, is
 * optional, and toParams emits key 0 plus only the fields that are set. The two byte arrays,
 * password and network bands, are compared and hashed by content, and null counts as its own
 * value, distinct from any array.
 */
package lock.protocol.message

import protocol.Message

internal class SetNbConfigRequest(val password: ByteArray?, val heartbeatIntervalMins: Int?,
                                  val activityLogsSyncIntervalMins: Int?, val cellApn: String?,
                                  val cellNetworkType: Int?, val cellNetworkBands: ByteArray?,
                                  val operationId: Int?)
    : Message {

    val typeId: Int = 91

    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (password != null) list += 11 to password
        if (heartbeatIntervalMins != null) list += 12 to heartbeatIntervalMins
        if (activityLogsSyncIntervalMins != null) list += 13 to activityLogsSyncIntervalMins
        if (cellApn != null) list += 14 to cellApn
        if (cellNetworkType != null) list += 15 to cellNetworkType
        if (cellNetworkBands != null) list += 16 to cellNetworkBands
        if (operationId != null) list += 100 to operationId
        // Unlike the other requests here, key 11 is not forced in, so a request without a password
        // has no 11 entry; e.g. only a heartbeat of 60 gives {0=91, 12=60}.
        return mapOf(0 to typeId, *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetNbConfigRequest

        // Two nulls count as equal and a single null as unequal; two arrays are equal only when
        // their bytes match.
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        if (heartbeatIntervalMins != other.heartbeatIntervalMins) return false
        if (activityLogsSyncIntervalMins != other.activityLogsSyncIntervalMins) return false
        if (cellApn != other.cellApn) return false
        if (cellNetworkType != other.cellNetworkType) return false
        if (cellNetworkBands != null) {
            if (other.cellNetworkBands == null) return false
            if (!cellNetworkBands.contentEquals(other.cellNetworkBands)) return false
        } else if (other.cellNetworkBands != null) return false
        if (operationId != other.operationId) return false
        if (typeId != other.typeId) return false

        return true
    }

    override fun hashCode(): Int {
        // A null array hashes to 0, which fits equals treating two nulls as equal; each later
        // field is folded in with the multiplier 31.
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (heartbeatIntervalMins ?: 0)
        result = 31 * result + (activityLogsSyncIntervalMins ?: 0)
        result = 31 * result + (cellApn?.hashCode() ?: 0)
        result = 31 * result + (cellNetworkType ?: 0)
        result = 31 * result + (cellNetworkBands?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + typeId
        return result
    }

    /**
     * The safe call prints a missing array as null instead of throwing.
     */
    override fun toString() = "SetNbConfigRequest(password=${password?.contentToString()}, " +
            "heartbeat_interval_mins=$heartbeatIntervalMins, " +
            "activity_logs_sync_interval_mins=$activityLogsSyncIntervalMins, cell_apn=$cellApn, " +
            "cell_network_type=$cellNetworkType, " +
            "cell_network_bands=${cellNetworkBands?.contentToString()}, operation_id=$operationId)"

}
