/*
 * Checks an enable-auto-unlock response synchronously, returning normally on result 0 and throwing
 * the translated lock exception for any other code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.EnableAutoUnlockResponse
import protocol.Message

internal object VoidResultValidator : (Message) -> Unit {
    override operator fun invoke(response: Message) {
        if ((response as EnableAutoUnlockResponse).result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
