/*
 * Result check for a set-daylight-saving reply: a result of zero gives an already completed
 * Completable, and any other code is thrown as the exception translated from that code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.SetDaylightSavingResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * Checks if result within message is 0, if not throws [translateLockResultCodeToException].
 */
internal object LockAckCheck : (Message) -> CompletableSource {

    override fun invoke(message: Message): CompletableSource {
        // Any other message type fails here with ClassCastException before the result is read.
        val response = message as SetDaylightSavingResponse

        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
        return Completable.complete()
    }
}
