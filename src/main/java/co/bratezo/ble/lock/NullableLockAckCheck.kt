package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.AddLockResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * Checks if result within message is not null, and if it is 0 - if not it throws [translateLockResultCodeToException].
 */
internal object NullableLockAckCheck : (Message) -> CompletableSource {

    override fun invoke(message: Message): CompletableSource {
        val response = message as AddLockResponse
        // A null uid is reported as an incomplete response, distinct from a lock error.
        if (response.uid == null) {
            throw Exception.CommandDeliveryException("Missing values in response.")
        } else if (response.uid != null && response.uid != 0) {
            // The uid field is read as the lock's result code, where zero means success.
            throw translateLockResultCodeToException(response.uid!!)
        }
        return Completable.complete()
    }
}
