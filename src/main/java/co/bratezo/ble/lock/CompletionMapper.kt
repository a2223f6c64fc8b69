/*
 * Maps a delete-card response to an already completed Completable when its result is 0, and throws
 * the translated lock exception for any other code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.DeleteCardResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object CompletionMapper : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) =
        if ((response as DeleteCardResponse).result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
