/*
 * Turns a calibration request with type id 97 into a map from field numbers to values, and gives
 * it value equality by comparing and hashing the password array by content instead of by
 * reference.
 */
package lock.protocol.message

import protocol.Message

internal class CalibrateRequest(val password: ByteArray, val type: Int?, val operationId: Int?)
    : Message {

    val typeId: Int = 97

    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (password != null) list += 11 to password
        if (type != null) list += 12 to type
        if (operationId != null) list += 100 to operationId
        // mapOf keeps the last value for a repeated key, so key 11 holds the password either way;
        // type and operation id are added only when non-null, e.g. type 3 with no operation id
        // gives {0=97, 11=password, 12=3}.
        return mapOf(0 to typeId, 11 to password, *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CalibrateRequest

        if (!password.contentEquals(other.password)) return false
        if (operationId != other.operationId) return false
        if (typeId != other.typeId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (type ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + typeId
        return result
    }

    override fun toString(): String {
        return "CalibrateRequest(password=${password.contentToString()}, type=$type, " +
                "operation_id=$operationId)"
    }

}
