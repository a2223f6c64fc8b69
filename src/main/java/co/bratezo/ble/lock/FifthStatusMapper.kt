package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.DeleteFingerprintResponse
import protocol.Message
import xg.b_2
import xg.f_2

internal object FifthStatusMapper : (Message) -> f_2 {
    override operator fun invoke(response: Message) =
        if ((response as DeleteFingerprintResponse).result == 0) {
            b_2.i()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
