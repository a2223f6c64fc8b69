/*
 * Builds the guest connection second-step message, shaped like the admin one but carrying an
 * optional maximum packet size under key 12 instead of a flag. The nonce always goes under key 11
 * and is compared and hashed by content.
 */
package lock.protocol.message

import protocol.Message

class GuestConnectionStep2(
    val nonce: ByteArray,
    val maxBtPacketSize: Int?
) : Message {
    val messageId = 10

    override fun toParams(): Map<Int, Any> {
        val optionalFields = mutableListOf<Pair<Int, Any>>()
            .apply {
                // A null size leaves key 12 out of the map entirely.
                maxBtPacketSize?.let { add(12 to it) }
            }
            .toTypedArray()
        return mapOf(
            0 to messageId,
            11 to nonce,
            *optionalFields
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GuestConnectionStep2

        if (!nonce.contentEquals(other.nonce)) return false
        // The sizes must match exactly, a null size only matching another null size.
        if (maxBtPacketSize != other.maxBtPacketSize) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        // A null size hashes like a size of 0, which only affects bucketing, since equals still
        // distinguishes them.
        result = 31 * result + (maxBtPacketSize ?: 0)
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String {
        return "GuestConnectionStep2(nonce=${nonce.contentToString()}, max_bt_packet_size=$maxBtPacketSize)"
    }


}
