/*
 * Converts LegacyPairingData to proto with toProto and sets it as the legacy pairing field of a
 * new Proto.PairingData message.
 */
package app.lock.pairing

import app.legacy.toProto
import co.bratezo.legacy.ble.LegacyPairingData
import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda

object LegacyPairingDataMapper : Lambda<Proto.PairingData>(1), (LegacyPairingData) -> Proto.PairingData {

    override operator fun invoke(data: LegacyPairingData): Proto.PairingData =
        Proto.PairingData.newBuilder().setLegacyPairing(data.toProto()).build()
}
