package app.lock.command

import app.lock.status.LockStatus
import co.bratezo.ble.lock.IglooLock
import xg.z_2

class LockStatusRequest(
    private val value: Int?,
) : (IglooLock) -> z_2<out LockStatus> {
    /**
     * Passes value, null included, straight to getLockStatus on the given lock.
     */
    override operator fun invoke(lock: IglooLock): z_2<out LockStatus> {
        return lock.getLockStatus(value)
    }
}
