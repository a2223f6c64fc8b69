/*
 * Maps a set-schedule response, imported as SimpleAckResponse, to a completed Completable on
 * result 0, and throws the translated lock exception otherwise.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetScheduleResponse as SimpleAckResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object SecondStatusMapper : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) =
        if ((response as SimpleAckResponse).result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
