package app.lock.command

import app.lock.status.LockStatus
import co.bratezo.ble.lock.IglooLock
import io.reactivex.SingleSource

/**
 * Stores an optional value and passes it to the given lock's status query, returning the lock's
 * Single as is.
 */
class LockStatusRequest(
    private val value: Int?,
) : (IglooLock) -> SingleSource<out LockStatus> {
    override operator fun invoke(lock: IglooLock): SingleSource<out LockStatus> {
        return lock.getLockStatus(value)
    }
}
