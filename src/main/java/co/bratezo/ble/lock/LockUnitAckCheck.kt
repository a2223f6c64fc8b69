/*
 * Result check for a delete-card-uid reply: zero gives an already completed Completable, and any
 * other result code is thrown as its translated exception.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.DeleteCardUidResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * Checks if result within message is 0, if not throws [translateLockResultCodeToException].
 */
internal object LockUnitAckCheck : (Message) -> CompletableSource {

    override fun invoke(message: Message): CompletableSource {
        // A message of any other type fails this cast with ClassCastException.
        val response = message as DeleteCardUidResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
        return Completable.complete()
    }
}
