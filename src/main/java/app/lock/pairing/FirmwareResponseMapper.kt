/*
 * Maps FirmwareData to Proto.FirmwareDataResponse through toFirmwareDataResponse; the input is
 * passed straight through with no other step.
 */
package app.lock.pairing

import app.firmware.FirmwareData
import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda

object FirmwareResponseMapper : Lambda<Proto.FirmwareDataResponse>(1), (FirmwareData) -> Proto.FirmwareDataResponse {
    override operator fun invoke(it: FirmwareData): Proto.FirmwareDataResponse {
        return it.toFirmwareDataResponse()
    }
}
