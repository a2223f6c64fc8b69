/*
 * Reads the lockOpen flag from a GetStatusResponse, first throwing the translated exception for
 * any nonzero result code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.GetStatusResponse

object BooleanValueExtractor : (Message) -> Boolean {
    override fun invoke(message: Message): Boolean {
        message as GetStatusResponse
        if (message.result != 0) {
            throw translateLockResultCodeToException(message.result)
        }

        // A null lockOpen on a response with result 0 still fails, as a CommandDeliveryException.
        return message.lockOpen ?: throw Exception.CommandDeliveryException("Missing values in response.")
    }
}
