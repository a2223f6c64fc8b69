/*
 * Builds the admin connection second-step message. toParams puts the message id under key 0, the
 * nonce under key 11 and, when set, the MTU exchange flag under key 12. equals, hashCode and
 * toString handle the nonce by content rather than by array identity.
 */
package lock.protocol.message

import protocol.Message

class AdminConnectionStep2(
    val nonce: ByteArray,
    val mtuExchangeSupported: Boolean?
) : Message {
    val messageId = 7

    override fun toParams(): Map<Int, Any> {
        // Key 12 is added only when the flag is non-null, so a null flag yields a two-entry map
        // rather than a map holding a null value.
        val optionalFields = mutableListOf<Pair<Int, Any>>()
            .apply {
                mtuExchangeSupported?.let { add(12 to it) }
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

        other as AdminConnectionStep2

        if (!nonce.contentEquals(other.nonce)) return false
        // The flag must match on both sides, an absent flag matching only an absent flag
        if (mtuExchangeSupported != other.mtuExchangeSupported) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        // A null flag leaves result unchanged instead of mixing in a value, which still keeps
        // hashCode consistent with equals.
        if (mtuExchangeSupported != null) result = 31 * result + mtuExchangeSupported.hashCode()
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String {
        return "AdminConnectionStep2(nonce=${nonce.contentToString()}, mtu_exchange_supported=$mtuExchangeSupported)"
    }
}
