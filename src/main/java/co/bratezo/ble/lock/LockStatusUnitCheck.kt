/*
 * Result check for a SetModeResponse, imported under the alias LockStatusResponse: zero completes,
 * and any other result code is thrown as its translated exception.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.SetModeResponse as LockStatusResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object LockStatusUnitCheck : (Message) -> CompletableSource {

    override fun invoke(message: Message): CompletableSource {
        val response = message as LockStatusResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
        return Completable.complete()
    }
}
