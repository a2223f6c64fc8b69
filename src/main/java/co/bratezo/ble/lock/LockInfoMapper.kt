/*
 * Turns a lock-info reply into a FileResult, failing with the translated exception when the
 * reply's code is not zero.
 */
package co.bratezo.ble.lock

import app.lock.status.FileResult
import co.bratezo.ble.error.translateLockResultCodeToException
import protocol.Message
import messages.LockInfoResponse

/**
 * Maps [LockInfoResponse] to [FileResult].
 */
internal object LockInfoMapper : (Message) -> FileResult {

    override fun invoke(message: Message): FileResult {
        val response = message as LockInfoResponse
        // The code is checked before any field is copied, so a failed reply never produces a
        // partial FileResult.
        if (response.code != 0) {
            throw translateLockResultCodeToException(response.code)
        }
        // Fields are copied as they are; only dfuRevisionNumber is renamed to dfuRevisionNum.
        return FileResult(
            name = response.name,
            vendorId = response.vendorId,
            lockType = response.lockType,
            dfuRevisionNum = response.dfuRevisionNumber,
            lockVersion = response.lockVersion
        )
    }
}
