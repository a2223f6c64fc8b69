/*
 * Describes the pairing message of type 0x0002, made of a public key, a nonce and an optional
 * largest packet size. toParams places the two arrays under keys 11 and 12 and adds key 13 only
 * when the size is set. equals and hashCode compare both arrays by content.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class PairingStep2(
        val public_key: ByteArray,
        val nonce: ByteArray,
        val max_bt_packet_size: Int?
) : Message {

    val type: Int = 0x0002

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        max_bt_packet_size?.also { optional.add(Pair(13, it)) }
        return mapOf(0 to type, Pair(11, public_key), Pair(12, nonce), *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PairingStep2

        if (!Arrays.equals(public_key, other.public_key)) return false
        if (!Arrays.equals(nonce, other.nonce)) return false
        if (max_bt_packet_size != null || other.max_bt_packet_size != null) {
            if (max_bt_packet_size != other.max_bt_packet_size) return false
        }
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(public_key)
        result = 31 * result + Arrays.hashCode(nonce)
        // For example, a public_key hash of 5, a nonce hash of 7 and no size give
        // ((5*31+7)*31+0)*31+2 = 155684.
        result = 31 * result + (max_bt_packet_size ?: 0)
        result = 31 * result + type
        return result
    }
}
