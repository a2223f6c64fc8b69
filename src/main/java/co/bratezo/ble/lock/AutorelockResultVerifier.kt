/*
 * Checks a SetAutorelockResponse and throws the exception translated from its result code unless
 * that code is 0; invoke just delegates to checkResult.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.SetAutorelockResponse

object AutorelockResultVerifier : (Message) -> Unit {

    fun checkResult(message: Message) {
        val response = message as SetAutorelockResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }

    override fun invoke(message: Message) {
        checkResult(message)
    }
}
