/*
 * Builds the request of type 0x003f, which sends a password and, optionally, DST times and an
 * operation id. toParams always writes keys 0 and 11, then keys 12 and 100 when those fields are
 * set. equals and hashCode compare both arrays by content and handle nulls explicitly.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class SetDaylightSavingRequest(
        val password: ByteArray,
        val dst_times: ByteArray?,
        val operation_id: Int?
) : Message {

    val type: Int = 0x003f

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        dst_times?.also { optional.add(Pair(12, it)) }
        operation_id?.also { optional.add(Pair(100, it)) }
        return mapOf(0 to type, Pair(11, password), *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetDaylightSavingRequest

        if (!Arrays.equals(password, other.password)) return false
        // A null dst_times equals only another null. Two arrays match when their bytes match,
        // whatever their identity.
        if (dst_times != null) {
            if (other.dst_times == null) return false
            if (!Arrays.equals(dst_times, other.dst_times)) return false
        } else if (other.dst_times != null) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(password)
        result = 31 * result + (dst_times?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
