package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

/**
 * Deletes by uid; a null timeout is passed through unchanged to the lock.
 */
internal class DeleteFingerprintAction(
    private val uid: Int,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> f_2 {
    override fun invoke(lock: IglooLock): f_2 = lock.deleteFingerprintByUid(uid, timeoutInSeconds)
}
