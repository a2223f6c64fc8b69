/*
 * Builds a ResetPinResponse from a pair: first goes to pin and second to newPin, so a swapped pair
 * swaps the two fields.
 */
package app.lock.pairing

import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda

object ResetPinResponseMapper : Lambda<Proto.ResetPinResponse>(1), (Pair<String, String>) -> Proto.ResetPinResponse {
    override operator fun invoke(pair: Pair<String, String>): Proto.ResetPinResponse {
        return Proto.ResetPinResponse.newBuilder()
            .setPin(pair.first)
            .setNewPin(pair.second)
            .build()
    }
}
