/*
 * Wraps a single PIN string in a ResetPinResponse, setting pin only and leaving newPin unset.
 */
package app.lock.pairing

import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda

object ResetPinStringMapper : Lambda<Proto.ResetPinResponse>(1), (String) -> Proto.ResetPinResponse {
    override operator fun invoke(pin: String): Proto.ResetPinResponse {
        return Proto.ResetPinResponse.newBuilder().setPin(pin).build()
    }
}
