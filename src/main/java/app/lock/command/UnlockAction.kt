/*
 * Unlocks a lock with an optional time and user id, and takes a different path for lock boxes
 * whose names match certain model strings.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.LockType
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class UnlockAction(
    private val timeInSeconds: Long?,
    private val userId: Int?,
) : (IglooLock) -> CompletableSource {

    override fun invoke(lock: IglooLock): CompletableSource {
        return if (lock.lockType == LockType.LOCK_BOX) {
            // Names are matched by substring, so any name that contains one of the three strings
            // takes this path.
            if (
                lock.name.contains("IGK301") ||
                    lock.name.contains("IGK302") ||
                    lock.name.contains("IGK303")
            ) {
                // These lock boxes wait for the first connection state 0 before unlocking.
                val awaitConnection = lock
                    .observeConnectionStateChange()
                    .filter(ConnectedStateFilter)
                    .firstOrError()
                    .ignoreElement()
                val unlock = lock.unlock(timeInSeconds, userId)
                // amb subscribes to both sources and follows whichever ends first, disposing the
                // other; reaching state 0 completes the action even if unlock is still running,
                // and an early error from either source fails it.
                Completable.amb(listOf(awaitConnection, unlock))
            } else {
                // Other lock boxes, and every lock that is not a box, use the plain unlock.
                lock.unlock(timeInSeconds, userId)
            }
        } else {
            lock.unlock(timeInSeconds, userId)
        }
    }
}
