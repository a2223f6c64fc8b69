/*
 * Checks a blacklist-guest-key response synchronously, returning normally on result 0 and throwing
 * the translated lock exception for any other code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.BlacklistGuestKeyResponse
import protocol.Message

internal object FourthVoidResultValidator : (Message) -> Unit {
    override operator fun invoke(response: Message) {
        if ((response as BlacklistGuestKeyResponse).result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
