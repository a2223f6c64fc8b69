package protocol

import app.cbor.encodeMap

/**
 * A lock message: a CBOR map with small integer keys, the opcode under key 0 (see
 * [app.cbor.encodeMap]). Null values are left out when encoded.
 */
interface Message {

    /** The message's fields by key, the opcode under key 0. */
    fun toParams(): Map<Int, Any?>

    /** The message as CBOR bytes. */
    fun encode(): ByteArray = MessageEncoder.encode(this)

    object MessageEncoder {
        @JvmStatic
        fun encode(message: Message): ByteArray = encodeMap(message.toParams()).toByteArray()
    }
}
