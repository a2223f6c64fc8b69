/*
 * Returns the payload bytes of a payload reply once its result code is confirmed to be zero.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.PayloadResponse
import protocol.Message

object PayloadExtractor : (Message) -> ByteArray {
    override fun invoke(input: Message): ByteArray {
        val resp = input as PayloadResponse
        resp.resultCode
        if (resp.resultCode != 0) {
            throw translateLockResultCodeToException(resp.resultCode)
        }

        // A null payload becomes an empty array, so callers never receive null.
        return resp.payload ?: ByteArray(0)
    }
}
