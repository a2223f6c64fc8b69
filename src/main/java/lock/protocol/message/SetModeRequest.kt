/*
 * Models a mode-setting request with command code 111: a password, mode type and enable flag that
 * are always sent, plus optional start time, end time, weekday mask and operation id. toParams
 * puts the four fixed entries first, under keys 0 and 11 to 13, then the optional ones under keys
 * 14, 15, 16 and 100. equals and hashCode compare the password by content and the other fields by
 * value.
 */
package lock.protocol.message

import protocol.Message

class SetModeRequest(
    val password: ByteArray,
    val modeType: Int,
    val enable: Boolean,
    val startTime: Int?,
    val endTime: Int?,
    val weekdayMask: Int?,
    val operationId: Int?
) : Message {
    val commandCode: Int = 111

    // Key 0 carries the command code; optional fields are added only when set.
    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (startTime != null) list.add(Pair(14, startTime))
        if (endTime != null) list.add(Pair(15, endTime))
        if (weekdayMask != null) list.add(Pair(16, weekdayMask))
        if (operationId != null) list.add(Pair(100, operationId))
        // For example, with startTime 10 and the other optional fields null, the map holds keys 0,
        // 11, 12, 13 and 14, and endTime, weekdayMask and operationId are absent rather than
        // mapped to null.
        return mapOf(
            0 to commandCode,
            Pair(11, password),
            Pair(12, modeType),
            Pair(13, enable),
            *list.toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as SetModeRequest

        if (!password.contentEquals(other.password)) return false
        if (modeType != other.modeType) return false
        if (enable != other.enable) return false
        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (weekdayMask != other.weekdayMask) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + modeType
        // Boolean.hashCode gives 1231 for true and 1237 for false, so flipping enable alone
        // changes the hash.
        result = 31 * result + enable.hashCode()
        result = 31 * result + (startTime ?: 0)
        result = 31 * result + (endTime ?: 0)
        result = 31 * result + (weekdayMask ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "SetModeRequest(password=${password.contentToString()}, mode_type=$modeType, enable=$enable, start_time=" +
            "$startTime, end_time=$endTime, weekday_mask=$weekdayMask, operation_id=$operationId)"
    }
}
