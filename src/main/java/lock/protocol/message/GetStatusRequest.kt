/*
 * Represents the status query of type 0x001f, which is sent with a password and an optional
 * operation id and flattened to a map by toParams. Equality and hashing read the password bytes by
 * content, so separately built arrays holding the same bytes compare equal.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class GetStatusRequest(
        val password: ByteArray,
        val operation_id: Int?
) : Message {

    val type: Int = 0x001f

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        operation_id?.also { optional.add(Pair(100, it)) }
        return mapOf(0 to type, Pair(11, password), *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetStatusRequest

        if (!Arrays.equals(password, other.password)) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(password)
        // A null operation_id adds 0, so it hashes the same as an id of 0, while equals still
        // tells the two apart.
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
