package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception.CommandDeliveryException
import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetWifiConfigResponse
import protocol.Message
import xg.b_2
import xg.f_2

internal object NullableIntegerCheck : (Message) -> f_2 {
    override operator fun invoke(response: Message) = with(response as SetWifiConfigResponse) {
        // A missing result is a delivery problem rather than a lock code, so it is rejected before
        // any translation.
        if (result == null) {
            throw CommandDeliveryException("Missing values in response.")
        }

        if (result == 0) {
            b_2.i()
        } else {
            throw translateLockResultCodeToException(result)
        }
    }
}
