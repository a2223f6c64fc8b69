/*
 * Checks a set-Wi-Fi-config response eagerly inside invoke, so failures are thrown by the call
 * itself rather than delivered through the returned Completable.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception.CommandDeliveryException
import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetWifiConfigResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object NullableIntegerCheck : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) = with(response as SetWifiConfigResponse) {
        // A null result means the status is missing, and it is reported as
        // CommandDeliveryException instead of being translated.
        if (result == null) {
            throw CommandDeliveryException("Missing values in response.")
        }

        if (result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(result)
        }
    }
}
