/*
 * Extracts the timestamp held in a GetTimestampResponse's longTimestamp after checking that the
 * result code is 0.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.GetTimestampResponse

object LongValueExtractor : (Message) -> Long {
    override fun invoke(message: Message): Long {
        message as GetTimestampResponse
        if (message.result != 0) {
            throw translateLockResultCodeToException(message.result)
        }

        // A null longTimestamp, or a null timestamp within it, ends in CommandDeliveryException.
        return message.longTimestamp?.timestamp ?: throw Exception.CommandDeliveryException("Missing values in response.")
    }
}
