/*
 * Models a time-read request with command code 27 that carries a password under key 11 and an
 * operation id under key 100 only when set. equals and hashCode compare the password by content,
 * so two requests built from equal byte arrays match.
 */
package lock.protocol.message

import protocol.Message

class GetTimeRequest(val password: ByteArray, val operationId: Int?) : Message {
    val commandCode: Int = 27

    // Key 0 carries the command code; optional fields are added only when set.
    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (operationId != null) list.add(Pair(100, operationId))
        return mapOf(0 to commandCode, Pair(11, password), *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as GetTimeRequest

        if (!password.contentEquals(other.password)) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, with operationId null and h as the password's content hash, the steps give
        // 31 * h, then 961 * h + 27.
        var result = password.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "GetTimeRequest(password=${password.contentToString()}, operation_id=$operationId)"
    }
}
