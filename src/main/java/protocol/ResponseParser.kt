package protocol

import app.ble.message.MessageParser
import app.cbor.CborDecoder
import co.bratezo.ble.error.Exception.DecodingException

/**
 * Decodes the CBOR maps that the lock sends into messages: [CborDecoder] reads each map and
 * [MessageParser] builds the message for its opcode.
 */
class ResponseParser {

    /** Builds the message for [messageType] from its field values in key order. */
    fun parseMessage(messageType: Int, values: List<Any?>): Message =
        MessageParser.createMessage(messageType, values)

    companion object {
        private val instance = ResponseParser()

        @JvmStatic
        fun getInstance(): ResponseParser = instance

        /** Decodes every message in [payload]; the maps follow one another. */
        @JvmStatic
        @Throws(DecodingException::class)
        fun parse(payload: ByteArray): List<Message> {
            val input = payload.toMutableList()
            val messages = ArrayList<Message>()
            while (input.isNotEmpty()) {
                val initialByte = CborDecoder.toUnsignedByte(input.removeAt(0).toInt())
                if (initialByte ushr 5 != 5) {
                    throw DecodingException("message is not a map")
                }
                val additionalInfo = initialByte and 31
                // The map size is read from a copy, as decodeMessageHeader reads it again.
                val size = CborDecoder.readArgumentInt(input.take(4).toMutableList(), additionalInfo)
                val messageType = CborDecoder.decodeMessageHeader(input, additionalInfo)
                messages.add(
                    CborDecoder.decodeIntValue(messageType, MessageParser.getFieldIds(messageType), input, size - 1)
                )
            }
            return messages
        }
    }
}
