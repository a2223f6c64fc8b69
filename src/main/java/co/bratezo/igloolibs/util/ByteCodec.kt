package co.bratezo.igloolibs.util

import java.util.Base64

/**
 * Text forms of the byte values the igloolibs models carry. Key bytes travel as Base64, the form the
 * lock SDK's PayloadParser decodes for admin_key and password.
 */
object ByteCodec {

    fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

    fun toBytes(text: String): ByteArray = Base64.getDecoder().decode(text)
}
