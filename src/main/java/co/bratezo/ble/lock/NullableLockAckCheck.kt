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
        // A null result is reported as an incomplete response, distinct from a lock error.
        if (response.result == null) {
            throw Exception.CommandDeliveryException("Missing values in response.")
        } else if (response.result != null && response.result != 0) {
            // Zero means success.
            throw translateLockResultCodeToException(response.result!!)
        }
        return Completable.complete()
    }
}
