/*
 * Result check for a create-pin reply; success is just returning normally, and any nonzero result
 * is thrown as its translated exception.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.CreatePinResponse

internal object LockVoidVerifier : (Message) -> Unit {

    override fun invoke(message: Message) {
        val response = message as CreatePinResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
