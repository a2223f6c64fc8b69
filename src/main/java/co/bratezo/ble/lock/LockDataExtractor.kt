/*
 * Reads the firmware version from a GetFirmwareVersionResponse after checking its result code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.GetFirmwareVersionResponse

/**
 * Verifies if result within message is 0 and extracts the version.
 */
internal object LockDataExtractor : (Message) -> ByteArray {

    override fun invoke(message: Message): ByteArray {
        val response = message as GetFirmwareVersionResponse
        // A null result means the reply is incomplete and is reported as a delivery failure, not
        // as a lock error code.
        if (response.result == null) {
            throw Exception.CommandDeliveryException("Missing values in response.")
        } else if (response.result != null && response.result != 0) {
            throw translateLockResultCodeToException(response.result!!)
        }
        // Once the result is zero, a missing version gives an empty array rather than an error.
        return response.version ?: byteArrayOf()
    }
}
