/*
 * Checks a PIN-edit reply for success only, throwing the translated exception on a nonzero result
 * and otherwise returning nothing.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.translateLockResultCodeToException
import lock.protocol.message.EditPinResponse
import protocol.Message

object UnitResultChecker : (Message) -> Unit {
    override fun invoke(msg: Message) {
        val resp = msg as EditPinResponse
        if (resp.result != 0) {
            throw translateLockResultCodeToException(resp.result)
        }
    }
}
