/*
 * Represents a type-29 request holding just a password and an optional operation id, which
 * toParams turns into a numbered parameter map and equals compares by password content.
 */
package lock.protocol.message

import protocol.Message

internal class GetBatteryLevelRequest(val password: ByteArray, val operationId: Int?) : Message {

    val typeId: Int = 29

    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (operationId != null) list += 100 to operationId
        // With operation id 4 this returns {0=29, 11=password, 100=4}; with null, key 100 is
        // simply absent.
        return mapOf(0 to typeId, 11 to password, *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetBatteryLevelRequest

        if (!password.contentEquals(other.password)) return false
        if (operationId != other.operationId) return false
        if (typeId != other.typeId) return false

        return true
    }

    override fun hashCode(): Int {
        // Starting from the array's content hash makes equal passwords held in different arrays
        // hash alike, matching equals.
        var result = password.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + typeId
        return result
    }

    override fun toString() = "GetBatteryLevelRequest(password=${password.contentToString()}, " +
            "operation_id=$operationId)"

}
