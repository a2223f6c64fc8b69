/*
 * Checks a set-volume response synchronously, returning normally on result 0 and throwing the
 * translated lock exception for any other code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetVolumeResponse
import protocol.Message

internal object SecondVoidResultValidator : (Message) -> Unit {
    override operator fun invoke(response: Message) {
        if ((response as SetVolumeResponse).result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
