/*
 * Turns a SetNbRegistrationResponse with a nullable result code into a completed Completable when
 * that code is 0.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.SetNbRegistrationResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

object NullableStatusCompleteOnSuccess : (Message) -> CompletableSource {
    override fun invoke(message: Message): CompletableSource {
        val response = message as SetNbRegistrationResponse
        // Null is tested first: null gives CommandDeliveryException, 0 completes, and any other
        // value is translated and thrown, all synchronously from invoke.
        return if (response.result == null) {
            throw Exception.CommandDeliveryException("Missing values in response.")
        } else if (response.result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(response.result!!)
        }
    }
}
