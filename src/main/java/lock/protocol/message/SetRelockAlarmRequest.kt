/*
 * Builds the set-relock-alarm request. The password (key 11) and the enable flag (key 13) are
 * always sent, while the alarm seconds (key 12) and operation id (key 100) are optional. Equality
 * and hashing treat the password by content.
 */
package lock.protocol.message

import protocol.Message

class SetRelockAlarmRequest(
    val password: ByteArray,
    val relockAlarmSeconds: Int?,
    val enable: Boolean,
    val operationId: Int?
) : Message {
    val messageId = 73

    override fun toParams(): Map<Int, Any> {
        val optionalFields = mutableListOf<Pair<Int, Any>>()
            .apply {
                relockAlarmSeconds?.let { add(12 to it) }
                // enable is non-nullable, so key 13 is always present even though it is built in
                // the optional list; a disabled alarm is sent as false rather than omitted.
                add(13 to enable)
                operationId?.let { add(100 to it) }
            }
            .toTypedArray()
        return mapOf(
            0 to messageId,
            11 to password,
            *optionalFields
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetRelockAlarmRequest

        if (!password.contentEquals(other.password)) return false
        if (relockAlarmSeconds != other.relockAlarmSeconds) return false
        if (enable != other.enable) return false
        if (operationId != other.operationId) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // A null alarm duration hashes like 0 seconds, while equals still keeps them distinct.
        result = 31 * result + (relockAlarmSeconds ?: 0)
        result = 31 * result + enable.hashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String {
        return "SetRelockAlarmRequest(password=${password.contentToString()}, relock_alarm_seconds=$relockAlarmSeconds, enable=$enable, operation_id=$operationId)"
    }

}
