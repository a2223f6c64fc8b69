/*
 * Models a message with type code 25 that sends a password and a timestamp, both required, plus an
 * optional operation id stored at key 100.
 */
package lock.protocol.message

import protocol.Message

class SetTimeRequest(
    val password: ByteArray, val timestamp: Long, val operationId: Int?
) : Message {
    val type = 25

    override fun toParams(): Map<Int, Any> {
        val optionals = mutableListOf<Pair<Int, Any>>()

        operationId?.let { optionals += 100 to it }

        // Keys 11 and 12 are always present; only the operation id can be missing from the map.
        return mapOf(0 to type,
            11 to password,
            12 to timestamp,
            *optionals.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetTimeRequest

        if (!password.contentEquals(other.password)) return false
        if (timestamp != other.timestamp) return false
        if (operationId != other.operationId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // toInt keeps the low 32 bits, so timestamps 1 and 4294967297 hash the same; equals still
        // separates them by comparing the full Long.
        result = 31 * result + timestamp.toInt()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "SetTimeRequest(password=${password.contentToString()}, timestamp=$timestamp, operation_id=$operationId)"
    }

}
