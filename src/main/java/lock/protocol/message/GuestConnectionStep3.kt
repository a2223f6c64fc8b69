/*
 * Represents the third guest-connection message with command code 11, whose only payload is a
 * nonce placed under key 11 beside the command code under key 0.
 */
package lock.protocol.message

import protocol.Message

class GuestConnectionStep3(val nonce: ByteArray) : Message {
    val commandCode: Int = 11

    // Key 0 carries the command code; this message has no optional fields.
    override fun toParams(): Map<Int, Any> {
        // The list stays empty, so the spread adds nothing and the map always has exactly two
        // entries.
        val list = ArrayList<Pair<Int, Any>>()
        return mapOf(0 to commandCode, Pair(11, nonce), *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as GuestConnectionStep3

        if (!nonce.contentEquals(other.nonce)) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "GuestConnectionStep3(nonce=${nonce.contentToString()})"
    }
}
