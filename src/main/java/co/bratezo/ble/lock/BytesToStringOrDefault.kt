/*
 * Validates a set-PIN-key response and returns its key as Base64, throwing the translated lock
 * exception on any non-zero result.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetPinKeyResponse
import protocol.Message
import support.base64Encode

internal class BytesToStringOrDefault(private val defaultBytes: ByteArray) : (Message) -> String? {
    override operator fun invoke(response: Message): String? {
        with(response as SetPinKeyResponse) {
            if (result != 0) {
                throw translateLockResultCodeToException(result)
            }
            // When the response carries no key, the constructor's default bytes are encoded
            // instead, so the returned string is never null.
            return pinKey?.base64Encode() ?: defaultBytes.base64Encode()
        }
    }
}
