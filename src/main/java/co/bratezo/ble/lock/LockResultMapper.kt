/*
 * Converts a status reply into a LockStatus, or throws the exception translated from its result
 * code when that code is not zero.
 */
package co.bratezo.ble.lock

import app.lock.status.LockStatus
import app.lock.status.LockStatusMapperKt
import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.GetStatusResponse
import protocol.Message

object LockResultMapper : (Message) -> LockStatus {
    override fun invoke(input: Message): LockStatus {
        // Any other message type fails here with ClassCastException.
        val resp = input as GetStatusResponse
        if (resp.result != 0) {
            throw translateLockResultCodeToException(resp.result)
        }
        return LockStatusMapperKt.toLockStatus(resp)
    }
}
