package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.CardUidRequest
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * Checks if uid within message is not null, and if it is 0 - if not it throws [translateLockResultCodeToException].
 */
internal object NullableLockResultCheck : (Message) -> CompletableSource {

    override fun invoke(message: Message): CompletableSource {
        val response = message as CardUidRequest
        // A missing uid means an incomplete response and is reported as a delivery failure, not a
        // lock error.
        if (response.uid == null) {
            throw Exception.CommandDeliveryException("Missing values in response.")
        } else if (response.uid != null && response.uid != 0) {
            // Here the uid field carries the lock's result code, where zero means success.
            throw translateLockResultCodeToException(response.uid!!)
        }
        return Completable.complete()
    }
}
