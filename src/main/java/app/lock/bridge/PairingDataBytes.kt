/*
 * Serializes a PairingData protobuf message to its wire-format bytes, unchanged.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.PairingData

object PairingDataBytes : (PairingData) -> ByteArray {

    override fun invoke(res: PairingData): ByteArray = res.toByteArray()
}
