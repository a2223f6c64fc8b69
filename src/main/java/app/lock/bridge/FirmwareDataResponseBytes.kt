/*
 * Serializes a FirmwareDataResponse protobuf message to bytes, one call per message.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.FirmwareDataResponse

object FirmwareDataResponseBytes : (FirmwareDataResponse) -> ByteArray {

    override fun invoke(res: FirmwareDataResponse): ByteArray = res.toByteArray()
}
