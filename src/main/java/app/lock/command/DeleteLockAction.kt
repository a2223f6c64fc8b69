/*
 * Forwards the id and the nullable type to the lock's deleteLock and returns the resulting
 * Completable source.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class DeleteLockAction(
    private val id: String,
    private val type: Int?,
) : (IglooLock) -> CompletableSource {

    override fun invoke(lock: IglooLock) = lock.deleteLock(id, type)
}
