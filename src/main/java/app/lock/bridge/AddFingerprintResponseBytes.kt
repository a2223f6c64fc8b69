/*
 * Serializes an AddFingerprintResponse protobuf message to its wire-format bytes with toByteArray.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.AddFingerprintResponse

object AddFingerprintResponseBytes : (AddFingerprintResponse) -> ByteArray {

    override fun invoke(res: AddFingerprintResponse): ByteArray = res.toByteArray()
}
