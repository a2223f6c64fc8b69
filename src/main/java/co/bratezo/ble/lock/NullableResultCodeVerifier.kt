/*
 * Checks an OperationResponse whose result code may be null; invoke defers checkResponse inside
 * Completable.fromAction, so failures arrive as the Completable's error when it is subscribed.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.OperationResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

object NullableResultCodeVerifier : (Message) -> CompletableSource {

    @JvmStatic
    fun checkResponse(message: Message) {
        message as OperationResponse
        // A null code is rejected first, so the later !! cannot throw.
        if (message.result == null) {
            throw Exception.CommandDeliveryException("Missing values in response.")
        }

        if (message.result != 0) {
            throw translateLockResultCodeToException(message.result!!)
        }
    }

    override fun invoke(message: Message): CompletableSource {
        return Completable.fromAction { checkResponse(message) }
    }
}
