/*
 * Maps an add-card response to a completed Completable when its result is 0, and throws the
 * translated lock exception for any other code, including 12.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.AddCardResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object ThirdStatusMapper : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) =
        if ((response as AddCardResponse).result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
