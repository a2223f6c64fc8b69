/*
 * Models a type-36 response with a required result code and optional pin key, GMT offset and DST
 * times, which toParams turns into a numbered map with the result under key 11. The two optional
 * byte arrays are compared and hashed by content, so separately decoded copies of the same
 * response are equal.
 */
package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

internal class SetPinKeyResponse(val result: Int, val pinKey: ByteArray?, val gmtOffset: Int?,
                                 val dstTimes: ByteArray?, override val operationId: Int?)
    : Message, HasOperationId {

    val typeId: Int = 36

    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (pinKey != null) list += 12 to pinKey
        if (gmtOffset != null) list += 13 to gmtOffset
        if (dstTimes != null) list += 14 to dstTimes
        if (operationId != null) list += 100 to operationId
        // For example, result 0 with gmtOffset 60 and nothing else gives {0=36, 11=0, 13=60}.
        return mapOf(0 to typeId, 11 to result, *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetPinKeyResponse

        if (result != other.result) return false
        // A null and a non-null pin key never match; two non-null keys match only byte for byte.
        if (pinKey != null) {
            if (other.pinKey == null) return false
            if (!pinKey.contentEquals(other.pinKey)) return false
        } else if (other.pinKey != null) return false
        if (gmtOffset != other.gmtOffset) return false
        if (dstTimes != null) {
            if (other.dstTimes == null) return false
            if (!dstTimes.contentEquals(other.dstTimes)) return false
        } else if (other.dstTimes != null) return false
        if (operationId != other.operationId) return false
        if (typeId != other.typeId) return false

        return true
    }

    override fun hashCode(): Int {
        // Named result1 so the accumulator does not shadow the result property.
        var result1 = result
        result1 = 31 * result1 + (pinKey?.contentHashCode() ?: 0)
        result1 = 31 * result1 + (gmtOffset ?: 0)
        result1 = 31 * result1 + (dstTimes?.contentHashCode() ?: 0)
        result1 = 31 * result1 + (operationId ?: 0)
        result1 = 31 * result1 + typeId
        return result1
    }

    override fun toString() = "SetPinKeyResponse(result=$result, pin_key=${pinKey?.contentToString()}, " +
            "gmt_offset=$gmtOffset, dst_times=${dstTimes?.contentToString()}, " +
            "operation_id=$operationId)"

}
