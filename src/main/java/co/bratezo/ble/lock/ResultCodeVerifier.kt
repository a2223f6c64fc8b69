/*
 * Checks an EnableDfuResponse, returning normally on result code 0 and otherwise throwing the
 * translated exception; invoke only delegates to checkResult.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.EnableDfuResponse

object ResultCodeVerifier : (Message) -> Unit {

    fun checkResult(message: Message) {
        val response = message as EnableDfuResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }

    override fun invoke(message: Message) {
        checkResult(message)
    }
}
