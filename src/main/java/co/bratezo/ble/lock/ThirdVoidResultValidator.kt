/*
 * Checks a set-max-incorrect-PIN response synchronously, returning normally on result 0 and
 * throwing the translated lock exception for any other code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetMaxIncorrectPinResponse
import protocol.Message

internal object ThirdVoidResultValidator : (Message) -> Unit {
    override operator fun invoke(response: Message) {
        if ((response as SetMaxIncorrectPinResponse).result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
