/*
 * Maps an add-card response to a completed Completable on result 0 and gives result 12 its own
 * exception. All other codes go through the generic translation.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception.LockStorageFailureException
import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.AddCardResponse
import protocol.Message
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object StorageStatusMapper : (Message) -> CompletableSource {
    override operator fun invoke(response: Message) = when ((response as AddCardResponse).result) {

        // Result 12 carries the response's count of available entries in the exception message
        // instead of using the generic translated exception.
        12 -> {
            throw LockStorageFailureException("Entries left: ${response.countEntriesAvailable}")
        }

        0 -> {
            Completable.complete()
        }

        else -> {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
