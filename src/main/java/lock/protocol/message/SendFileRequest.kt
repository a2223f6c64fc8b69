/*
 * Models a file-upload request with command code 95: a password plus optional control code, file
 * id, size, CRC, pack index, data chunk and operation id. toParams keeps the password under key 11
 * and adds the optional values under keys 12 to 17 and 100 only when they are non-null, in
 * declaration order. equals and hashCode compare the two byte arrays by content and the rest by
 * value.
 */
package lock.protocol.message

import protocol.Message

class SendFileRequest(
    val password: ByteArray,
    val ctrlMsg: Int?,
    val fileId: Int?,
    val fileSize: Int?,
    val fileCrc: Int?,
    val packIndex: Int?,
    val fileData: ByteArray?,
    val operationId: Int?
) : Message {
    val commandCode: Int = 95

    // Key 0 carries the command code; optional fields are added only when set.
    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (ctrlMsg != null) list.add(Pair(12, ctrlMsg))
        if (fileId != null) list.add(Pair(13, fileId))
        if (fileSize != null) list.add(Pair(14, fileSize))
        if (fileCrc != null) list.add(Pair(15, fileCrc))
        if (packIndex != null) list.add(Pair(16, packIndex))
        // The map receives the same array reference this object holds, so changing that array
        // after building the map also changes the map's value.
        if (fileData != null) list.add(Pair(17, fileData))
        if (operationId != null) list.add(Pair(100, operationId))
        return mapOf(0 to commandCode, Pair(11, password), *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as SendFileRequest

        if (!password.contentEquals(other.password)) return false
        if (ctrlMsg != other.ctrlMsg) return false
        if (fileId != other.fileId) return false
        if (fileSize != other.fileSize) return false
        if (fileCrc != other.fileCrc) return false
        if (packIndex != other.packIndex) return false
        if (!fileData.contentEquals(other.fileData)) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (ctrlMsg ?: 0)
        result = 31 * result + (fileId ?: 0)
        result = 31 * result + (fileSize ?: 0)
        result = 31 * result + (fileCrc ?: 0)
        result = 31 * result + (packIndex ?: 0)
        result = 31 * result + (fileData?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        // contentToString prints every byte of the password and the data chunk, so the output
        // grows with the chunk and shows "null" for a missing one.
        return "SendFileRequest(password=${password.contentToString()}, ctrl_msg=$ctrlMsg, file_id=$fileId, file_size=" +
            "$fileSize, file_crc=$fileCrc, pack_index=$packIndex, file_data=${fileData.contentToString()}, operation_id=" +
            "$operationId)"
    }
}
