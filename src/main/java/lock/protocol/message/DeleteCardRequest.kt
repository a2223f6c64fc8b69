/*
 * Encodes a type-67 request as a map from field numbers to values, always carrying the password
 * under key 11 and adding duration and operation id only when present.
 */
package lock.protocol.message

import protocol.Message

internal class DeleteCardRequest(val password: ByteArray, val duration: Int?, val operationId: Int?)
    : Message {

    val typeId: Int = 67

    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (duration != null) list += 12 to duration
        if (operationId != null) list += 100 to operationId
        // Absent optional fields are left out rather than mapped to null, e.g. duration 30 with
        // operation id 7 gives {0=67, 11=password, 12=30, 100=7}.
        return mapOf(0 to typeId, 11 to password, *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteCardRequest

        // contentEquals compares the bytes; plain != on arrays would compare references only.
        if (!password.contentEquals(other.password)) return false
        if (duration != other.duration) return false
        if (operationId != other.operationId) return false
        if (typeId != other.typeId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (duration ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + typeId
        return result
    }

    override fun toString() = "DeleteCardRequest(password=${password.contentToString()}, " +
            "duration=$duration, operation_id=$operationId)"

}
