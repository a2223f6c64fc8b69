/*
 * Maps a start-OTA response, imported under the name LockAckResponse, to a completed Completable
 * on result 0, and throws the translated lock exception otherwise.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.StartOtaResponse as LockAckResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object FourthStatusMapper : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) =
        if ((response as LockAckResponse).result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
