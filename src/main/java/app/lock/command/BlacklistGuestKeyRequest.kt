package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

class BlacklistGuestKeyRequest(
    private val keyId: Int,
    private val startTime: Long?,
    private val endTime: Long?,
    private val value: Int?,
) : (IglooLock) -> f_2 {
    /**
     * Arguments pass straight through in order, and null times or value are forwarded as is.
     */
    override operator fun invoke(lock: IglooLock): f_2 {
        return lock.blacklistGuestKey(keyId, startTime, endTime, value)
    }
}
