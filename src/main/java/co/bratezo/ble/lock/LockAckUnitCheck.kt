/*
 * Result check for a set-security-alarm-time reply: zero gives an already completed Completable,
 * and any nonzero result code is thrown as its translated exception instead of being returned.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import lock.protocol.message.SetSecurityAlarmTimeResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * Checks if result within message is 0, if not throws [translateLockResultCodeToException].
 */
internal object LockAckUnitCheck : (Message) -> CompletableSource {

    override fun invoke(message: Message): CompletableSource {
        // A message of any other type fails this cast with ClassCastException.
        val response = message as SetSecurityAlarmTimeResponse
        if (response.result != 0) {
            throw translateLockResultCodeToException(response.result)
        }
        return Completable.complete()
    }
}
