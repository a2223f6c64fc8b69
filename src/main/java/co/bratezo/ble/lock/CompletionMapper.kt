package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.DeleteCardResponse
import protocol.Message
import xg.b_2
import xg.f_2

/**
 * Success is result zero only; other codes go through the shared lock-error translation.
 */
internal object CompletionMapper : (Message) -> f_2 {
    override operator fun invoke(response: Message) =
        if ((response as DeleteCardResponse).result == 0) {
            b_2.i()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
