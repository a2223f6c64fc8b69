/*
 * Serializes a ResetPinResponse protobuf message to its wire-format bytes with toByteArray.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.ResetPinResponse

object ResetPinResponseBytes : (ResetPinResponse) -> ByteArray {

    override fun invoke(res: ResetPinResponse): ByteArray = res.toByteArray()
}
