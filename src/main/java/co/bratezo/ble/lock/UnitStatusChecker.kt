/*
 * Validates a master-PIN reply by its result code, returning silently on zero and otherwise
 * throwing the exception translated from that code.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.SetMasterPinResponse
import protocol.Message

object UnitStatusChecker : (Message) -> Unit {
    override fun invoke(msg: Message) {
        val resp = msg as SetMasterPinResponse
        if (resp.result != 0) {
            throw translateLockResultCodeToException(resp.result)
        }
    }
}
