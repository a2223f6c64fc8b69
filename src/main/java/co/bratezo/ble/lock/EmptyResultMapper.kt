package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.DeleteCardResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * A zero result yields Completable.complete(); any other code throws the translated lock exception.
 */
internal object EmptyResultMapper : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) =
        if ((response as DeleteCardResponse).result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
