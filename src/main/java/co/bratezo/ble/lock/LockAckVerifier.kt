package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.SetTimeResponse

/**
 * Checks if result within message is 0, if not throws [translateLockResultCodeToException].
 */
internal object LockAckVerifier : (Message) -> Unit {

    override fun invoke(message: Message) {
        // Expects a SetTimeResponse. A non-zero result throws the translated lock exception,
        // otherwise it returns normally.
        val response = message as SetTimeResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
