/*
 * Holds a log-read reply with command code 42: a result code, optional data bytes, a has-more
 * value and an operation id, the last exposed through HasOperationId. toParams writes result under
 * key 11 and the optional values under keys 12, 13 and 100. Equality and hashing compare data by
 * content.
 */
package lock.protocol.message

import protocol.Message
import protocol.HasOperationId

class GetLogsResponse(
    val result: Int,
    val data: ByteArray?,
    val hasMore: Int?,
    override val operationId: Int?
) : Message, HasOperationId {
    val commandCode: Int = 42

    // Key 0 carries the command code; optional fields are added only when set.
    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (data != null) list.add(Pair(12, data))
        if (hasMore != null) list.add(Pair(13, hasMore))
        if (operationId != null) list.add(Pair(100, operationId))
        return mapOf(0 to commandCode, Pair(11, result), *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as GetLogsResponse

        if (result != other.result) return false
        if (!data.contentEquals(other.data)) return false
        if (hasMore != other.hasMore) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        // The local result shadows the property, so this.result is needed to seed the hash from
        // the result code.
        var result = this.result
        // Each step multiplies by 31 in Int arithmetic, so large hashes wrap around instead of
        // failing.
        result = 31 * result + (data?.contentHashCode() ?: 0)
        result = 31 * result + (hasMore ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "GetLogsResponse(result=$result, data=${data.contentToString()}, has_more=$hasMore, operation_id=" +
            "$operationId)"
    }
}
