/*
 * Validates a set-NB-config response lazily, so a missing or non-zero result reaches subscribers
 * as an error instead of being thrown by invoke.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception.CommandDeliveryException
import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetNbConfigResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object DeliveryResultMapper : (Message) -> CompletableSource {
    /**
     * The check is handed to Completable.fromAction as a lambda instead of running directly in invoke.
     */
    override operator fun invoke(response: Message): CompletableSource = Completable.fromAction { validateResponse(response) }

    /**
     * The cast also runs only on subscription. A null result means the response lacked its status
     * and raises CommandDeliveryException before any code translation.
     */
    private fun validateResponse(response: Message) = with(response as SetNbConfigResponse) {
        if (result == null) {
            throw CommandDeliveryException("Missing values in response.")
        }

        if (result != 0) {
            // The null check above guarantees that the assertion holds.
            throw translateLockResultCodeToException(result!!)
        }
    }
}
