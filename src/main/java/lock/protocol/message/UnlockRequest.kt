/*
 * Represents an unlock request (command code 0x15) as an immutable value. toParams flattens it
 * into a map keyed by schema tag, adding the timestamp and the operation id only when they are
 * non-null. It implements HasOperationId by overriding operationId, and it compares, hashes and
 * prints the password bytes by content.
 */
package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message UnlockRequest {
 *    required bytes password = 11;
 *    optional long timestamp = 12;
 *
 *    optional int operation_id = 100;
 * }
 */
data class UnlockRequest(
    val password: ByteArray,
    val timestamp: Long?,
    override val operationId: Int? = null
) : Message,
    HasOperationId {

    val commandCode: Int = 0x15

    /**
     * With password p and timestamp 1000 but no operation id, the result is {0=0x15, 11=p,
     * 12=1000L}; the timestamp stays a Long in the map.
     */
    override fun toParams(): Map<Int, Any> {
        val fields = ArrayList<Pair<Int, Any>>()
        if (timestamp != null)
            fields.add(12 to timestamp)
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

        other as UnlockRequest

        if (!password.contentEquals(other.password)) return false
        if (timestamp != other.timestamp) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // toInt keeps only the low 32 bits, so timestamps 0x1_0000_0005 and 5 hash the same;
        // equals still compares the full Long.
        result = 31 * result + (timestamp?.toInt() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String =
        "UnlockRequest(password=${password.contentToString()}, timestamp=$timestamp, operation_id=$operationId)"
}
