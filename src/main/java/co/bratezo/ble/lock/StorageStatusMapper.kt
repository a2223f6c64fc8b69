package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception.LockStorageFailureException
import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.AddCardResponse
import protocol.Message
import xg.b_2
import xg.f_2

internal object StorageStatusMapper : (Message) -> f_2 {
    override operator fun invoke(response: Message) = when ((response as AddCardResponse).result) {

        // Code 12 is matched before the generic branch so the error can report how many entries
        // remain.
        12 -> {
            throw LockStorageFailureException("Entries left: ${response.countEntriesAvailable}")
        }

        0 -> {
            b_2.i()
        }

        else -> {
            throw translateLockResultCodeToException(response.result)
        }
    }
}
