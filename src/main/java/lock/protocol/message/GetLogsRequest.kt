/*
 * Represents a logs request (command code 0x29) as an immutable value. toParams flattens it into a
 * map keyed by the field tags in the schema comment, with tag 0 holding the command code. equals,
 * hashCode and toString treat the password bytes by content, because a plain ByteArray compares by
 * identity.
 */
package lock.protocol.message

import protocol.Message

/**
 * message GetLogsRequest {
 *    required bytes password = 11;
 *    optional long timestamp = 13;
 *
 *    optional int operation_id = 100;
 * }
 */
data class GetLogsRequest(
    val password: ByteArray,
    val timestamp: Long?,
    val operationId: Int? = null
) : Message {

    /**
     * Declared in the class body, not the constructor, so every instance carries the same value
     * and callers cannot change what is sent under tag 0.
     */
    val commandCode: Int = 0x29

    override fun toParams(): Map<Int, Any> {
        val fields = ArrayList<Pair<Int, Any>>()
        // A null optional field leaves its tag out of the map altogether rather than mapping it to
        // null, so a request with only a password yields {0=0x29, 11=password}.
        if (timestamp != null)
            fields.add(13 to timestamp)
        if (operationId != null)
            fields.add(100 to operationId)
        return mapOf(
            0 to commandCode,
            11 to password,
            *fields.toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetLogsRequest

        if (!password.contentEquals(other.password)) return false
        if (timestamp != other.timestamp) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // toInt keeps only the low 32 bits, so timestamp 0x1_0000_0005 hashes like 5; a null
        // timestamp hashes like 0 but still differs in equals.
        result = 31 * result + (timestamp?.toInt() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String =
        "GetLogsRequest(password=${password.contentToString()}, timestamp=$timestamp, operation_id=$operationId)"
}
