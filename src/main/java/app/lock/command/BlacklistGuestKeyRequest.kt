/*
 * Holds a guest key id, an optional start and end time and a value, then asks the given lock to
 * blacklist that key and returns the lock's completable as is.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

class BlacklistGuestKeyRequest(
    private val keyId: Int,
    private val startTime: Long?,
    private val endTime: Long?,
    private val value: Int?,
) : (IglooLock) -> CompletableSource {
    override operator fun invoke(lock: IglooLock): CompletableSource {
        return lock.blacklistGuestKey(keyId, startTime, endTime, value)
    }
}
