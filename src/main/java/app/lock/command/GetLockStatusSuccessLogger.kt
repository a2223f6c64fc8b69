package app.lock.command

import app.lock.status.LockStatus

internal object GetLockStatusSuccessLogger : (LockStatus) -> Unit {

    override fun invoke(status: LockStatus) = logSuccess(status)

    /**
     * The status is only interpolated, via its toString, into the message.
     */
    fun logSuccess(status: LockStatus) {
        // Only builds the message; nothing is logged.
        "Success: getLockStatus(). \nResult: $status"
    }
}
