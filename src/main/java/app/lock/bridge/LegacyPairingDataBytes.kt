/*
 * Serializes a LegacyPairingData protobuf message to its wire-format bytes with toByteArray.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.LegacyPairingData

object LegacyPairingDataBytes : (LegacyPairingData) -> ByteArray {

    override fun invoke(res: LegacyPairingData): ByteArray = res.toByteArray()
}
