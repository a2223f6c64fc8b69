/*
 * Result check for a set-function reply: zero gives an already completed Completable, and any
 * nonzero result is thrown as its translated exception.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.SetFunctionResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object LockUnitCheck : (Message) -> CompletableSource {

    override fun invoke(message: Message): CompletableSource {
        val response = message as SetFunctionResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
        return Completable.complete()
    }
}
