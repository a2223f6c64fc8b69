/*
 * Nests a pairing string in a new V5PairingData message, then sets that as the V5 field of a new
 * Proto.PairingData.
 */
package app.lock.pairing

import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda

object V5PairingDataMapper : Lambda<Proto.PairingData>(1), (String) -> Proto.PairingData {
    override operator fun invoke(data: String): Proto.PairingData {
        return Proto.PairingData.newBuilder()
            .setV5PairingData(Proto.V5PairingData.newBuilder().setPairingData(data).build())
            .build()
    }
}
