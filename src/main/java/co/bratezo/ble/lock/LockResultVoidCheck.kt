package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.LockResponse

/**
 * Checks if result within message is 0, if not throws [translateLockResultCodeToException].
 */
internal object LockResultVoidCheck : (Message) -> Unit {

    override fun invoke(message: Message) {
        // A message that is not a LockResponse throws ClassCastException here.
        val response = message as LockResponse
        // Any non-zero result is treated as a lock error code.
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
