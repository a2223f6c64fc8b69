/*
 * Models the message of type 0x0009, which sends a token plus an optional flag for MTU exchange
 * support. toParams puts the token under key 11 and adds the flag under key 12 only when it is
 * known.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class GuestConnectionStep1(
        val token: ByteArray,
        val mtu_exchange_supported: Boolean?
) : Message {

    val type: Int = 0x0009

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        mtu_exchange_supported?.also { optional.add(Pair(12, it)) }
        return mapOf(0 to type, Pair(11, token), *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GuestConnectionStep1

        if (!Arrays.equals(token, other.token)) return false
        // When either flag is set, a plain comparison decides the result. When both are null the
        // check is skipped, so null only ever equals null.
        if (mtu_exchange_supported != null || other.mtu_exchange_supported != null) {
            if (mtu_exchange_supported != other.mtu_exchange_supported) return false
        }
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(token)
        // A null flag leaves the hash untouched instead of mixing in 0, and equal objects still
        // hash alike.
        mtu_exchange_supported?.also { result = 31 * result + it.hashCode() }
        result = 31 * result + type
        return result
    }
}
