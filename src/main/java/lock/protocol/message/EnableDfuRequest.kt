/*
 * Builds the parameter map for the request of type 0x003d, which carries a password, an on/off
 * flag and an optional operation id. toParams always writes keys 0, 11 and 12 and adds key 100
 * only when an id is given. equals and hashCode compare the password by content.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class EnableDfuRequest(
        val password: ByteArray,
        val enable: Boolean,
        val operation_id: Int?
) : Message {

    val type: Int = 0x003d

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        operation_id?.also { optional.add(Pair(100, it)) }
        // With operation_id null, the result has three entries, for example {0=0x003d,
        // 11=password, 12=true}, where the flag sits under key 12.
        return mapOf(0 to type, Pair(11, password), Pair(12, enable), *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EnableDfuRequest

        if (!Arrays.equals(password, other.password)) return false
        if (enable != other.enable) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(password)
        result = 31 * result + enable.hashCode()
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
