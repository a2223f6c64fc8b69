/*
 * Checks a get-NB-status response and, on result 0, converts the whole response into an NbStatus;
 * any other code throws the translated lock exception.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.GetNBStatusResponse
import protocol.Message
import app.lock.status.NbStatus
import app.lock.status.NbStatusMapperKt

internal object StatusDataMapper : (Message) -> NbStatus {
    override operator fun invoke(response: Message) = with(response as GetNBStatusResponse) {
        if (result == 0) {
            NbStatusMapperKt.toNbStatus(this)
        } else {
            throw translateLockResultCodeToException(result)
        }
    }
}
