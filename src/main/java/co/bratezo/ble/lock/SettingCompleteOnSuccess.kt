/*
 * Turns an AddFingerprintResponse into an already-completed Completable when its result code is 0.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.AddFingerprintResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

object SettingCompleteOnSuccess : (Message) -> CompletableSource {
    override fun invoke(message: Message): CompletableSource {
        val response = message as AddFingerprintResponse
        return if (response.result == 0) {
                Completable.complete()
            }
            else {
                // Failure is signalled by throwing from invoke, not by returning
                // Completable.error, so the exception reaches whatever calls invoke.
                throw translateLockResultCodeToException(response.result)
            }
    }
}
