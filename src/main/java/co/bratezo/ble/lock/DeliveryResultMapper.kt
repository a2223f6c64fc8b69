package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception.CommandDeliveryException
import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetNbConfigResponse
import protocol.Message
import xg.b_2
import xg.f_2

internal object DeliveryResultMapper : (Message) -> f_2 {
    /**
     * The check is handed to b_2.x as a lambda instead of running directly in invoke.
     */
    override operator fun invoke(response: Message): f_2 = b_2.x { validateResponse(response) }

    private fun validateResponse(response: Message) = with(response as SetNbConfigResponse) {
        // A null result is reported as missing values, separately from lock codes.
        if (result == null) {
            throw CommandDeliveryException("Missing values in response.")
        }

        if (result != 0) {
            throw translateLockResultCodeToException(result!!)
        }
    }
}
