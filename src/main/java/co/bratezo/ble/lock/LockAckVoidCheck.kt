package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.DeletePinResponse

/**
 * Checks if result within message is 0, if not throws [translateLockResultCodeToException].
 */
internal object LockAckVoidCheck : (Message) -> Unit {

    override fun invoke(message: Message) {
        // Expects a DeletePinResponse. A non-zero result is thrown as the translated lock
        // exception, otherwise it returns normally.
        val response = message as DeletePinResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
