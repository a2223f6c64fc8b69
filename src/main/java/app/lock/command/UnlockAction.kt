package app.lock.command

import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.LockType
import xg.b_2
import xg.f_2

internal class UnlockAction(
    private val timeInSeconds: Long?,
    private val userId: Int?,
) : (IglooLock) -> f_2 {

    override fun invoke(lock: IglooLock): f_2 {
        // Non-LOCK_BOX locks, and lock boxes without these name codes, unlock directly.
        return if (lock.lockType == LockType.LOCK_BOX) {
            // contains matches these codes anywhere in the name.
            if (
                lock.name.contains("IGK301") ||
                    lock.name.contains("IGK302") ||
                    lock.name.contains("IGK303")
            ) {
                // These lock boxes wait for the first connection state 0 before unlocking.
                val awaitConnection = lock
                    .observeConnectionStateChange()
                    .H(ConnectedStateFilter)
                    .I()
                    .s()
                val unlock = lock.unlock(timeInSeconds, userId)
                // Keep awaitConnection first; the wait-before-unlock order depends on it.
                b_2.c(listOf(awaitConnection, unlock))
            } else {
                lock.unlock(timeInSeconds, userId)
            }
        } else {
            lock.unlock(timeInSeconds, userId)
        }
    }
}
