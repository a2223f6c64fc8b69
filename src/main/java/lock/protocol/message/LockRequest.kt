/*
 * Builds the lock request. The password is required under key 11, while the timestamp (key 12) and
 * operation id (key 100) are included only when set. Equality and hashing treat the password by
 * content.
 */
package lock.protocol.message

import protocol.Message

class LockRequest(
    val password: ByteArray,
    val timestamp: Long?,
    val operationId: Int?
) : Message {
    val messageId = 51

    override fun toParams(): Map<Int, Any> {
        val optionalFields = mutableListOf<Pair<Int, Any>>()
            .apply {
                timestamp?.let { add(12 to it) }
                operationId?.let { add(100 to it) }
            }
            .toTypedArray()
        // For example, a password with timestamp 5 and no operation id gives keys 0, 11 and 12,
        // with key 0 mapped to 51.
        return mapOf(
            0 to messageId,
            11 to password,
            *optionalFields
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LockRequest

        if (!password.contentEquals(other.password)) return false
        if (timestamp != other.timestamp) return false
        if (operationId != other.operationId) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // The Long timestamp is narrowed to its low 32 bits for hashing, while equals still
        // compares the full value.
        result = 31 * result + (timestamp?.toInt() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String {
        return "LockRequest(password=${password.contentToString()}, timestamp=$timestamp, operation_id=$operationId)"
    }
}
