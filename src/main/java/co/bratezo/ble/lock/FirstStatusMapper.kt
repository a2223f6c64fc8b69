/*
 * Maps a revoke-pass response to a completed Completable when its result is 0, and throws the
 * translated lock exception for every other code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.RevokePassResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object FirstStatusMapper : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) =
        if ((response as RevokePassResponse).result == 0) {
            Completable.complete()
        } else {
            throw translateLockResultCodeToException(response.result)
        }
}
