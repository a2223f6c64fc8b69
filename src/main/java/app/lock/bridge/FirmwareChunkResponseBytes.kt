/*
 * Serializes a FirmwareDataResponse protobuf message to its wire-format bytes with toByteArray.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.FirmwareDataResponse

object FirmwareChunkResponseBytes : (FirmwareDataResponse) -> ByteArray {

    override fun invoke(res: FirmwareDataResponse): ByteArray = res.toByteArray()
}
