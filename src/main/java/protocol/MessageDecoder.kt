package protocol

import co.bratezo.ble.error.Exception.DecodingException

/** Decodes one message received from the lock. */
object MessageDecoder {

    @Throws(DecodingException::class)
    fun decode(payload: ByteArray): Message =
        ResponseParser.parse(payload).firstOrNull() ?: throw DecodingException("empty payload")
}
