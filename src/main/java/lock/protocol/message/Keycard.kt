/*
 * Carries an optional card uid in the message of type 0x00ce. Without a uid, toParams yields only
 * the type under key 0; with one, the bytes go under key 11. equals and hashCode compare the array
 * by content and treat a null uid as its own value.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class Keycard(
        val uid: ByteArray?
) : Message {

    val type: Int = 0x00ce

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        uid?.also { optional.add(Pair(11, it)) }
        return mapOf(0 to type, *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Keycard

        if (uid != null) {
            if (other.uid == null) return false
            if (!Arrays.equals(uid, other.uid)) return false
        } else if (other.uid != null) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uid?.contentHashCode() ?: 0
        result = 31 * result + type
        return result
    }
}
