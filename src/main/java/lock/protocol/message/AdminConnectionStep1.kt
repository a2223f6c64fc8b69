/*
 * Describes the message with type code 0x0006 that carries a single nonce, which toParams turns
 * into a key-to-value map. equals and hashCode compare the nonce by content, so two instances
 * holding the same bytes match.
 */
package lock.protocol.message

import protocol.Message

data class AdminConnectionStep1(
    val nonce: ByteArray
) : Message {

    val type: Int = 0x0006

    override fun toParams(): Map<Int, Any?> {
        val optional = ArrayList<Pair<Int, Any?>>()
        // There are no optional fields, so the spread list is empty and the map always holds
        // exactly keys 0 and 11.
        return mapOf(0 to type, Pair(11, nonce), *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdminConnectionStep1

        if (!nonce.contentEquals(other.nonce)) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        result = 31 * result + type
        return result
    }
 }
