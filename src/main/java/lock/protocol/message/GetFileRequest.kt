/*
 * Models a file-fetch request with command code 99: a password plus optional control, file,
 * pack-index and operation fields. toParams turns it into an integer-keyed map that always holds
 * keys 0 and 11 and adds keys 12, 13, 14 and 100 only for non-null fields. equals and hashCode
 * compare the password by content.
 */
package lock.protocol.message

import protocol.Message

class GetFileRequest(
    val password: ByteArray,
    val ctrlMsg: Int?,
    val fileId: Int?,
    val packIndex: Int?,
    val operationId: Int?
) : Message {
    val commandCode: Int = 99

    // Key 0 carries the command code; optional fields are added only when set.
    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (ctrlMsg != null) list.add(Pair(12, ctrlMsg))
        if (fileId != null) list.add(Pair(13, fileId))
        if (packIndex != null) list.add(Pair(14, packIndex))
        if (operationId != null) list.add(Pair(100, operationId))
        // The spread appends the optional pairs after the fixed ones, and since every key differs,
        // none overwrites another.
        return mapOf(0 to commandCode, Pair(11, password), *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as GetFileRequest

        if (!password.contentEquals(other.password)) return false
        if (ctrlMsg != other.ctrlMsg) return false
        if (fileId != other.fileId) return false
        if (packIndex != other.packIndex) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // A null field adds 0, the same as a field set to 0, so those two hash alike while equals
        // still tells them apart.
        result = 31 * result + (ctrlMsg ?: 0)
        result = 31 * result + (fileId ?: 0)
        result = 31 * result + (packIndex ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "GetFileRequest(password=${password.contentToString()}, ctrl_msg=$ctrlMsg, file_id=$fileId, pack_index=" +
            "$packIndex, operation_id=$operationId)"
    }
}
