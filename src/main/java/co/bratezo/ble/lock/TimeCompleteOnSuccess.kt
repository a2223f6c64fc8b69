package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.ConfigPeriphLockResponse
import rx.Completable
import rx.Completable2

/**
 * Completes for a zero ConfigPeriphLockResponse result.
 */
object TimeCompleteOnSuccess : (Message) -> Completable2 {
    override fun invoke(message: Message): Completable2 {
        val response = message as ConfigPeriphLockResponse
        return if (response.result == 0) {
            Completable.complete()
        } else {
            // A failure is thrown from invoke itself rather than returned as an error Completable.
            throw translateLockResultCodeToException(response.result)
        }
    }
}
