/*
 * Wraps a fingerprint deletion as a function that, given a lock, returns the CompletableSource
 * from deleteFingerprintByUid.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class DeleteFingerprintAction(
    private val uid: Int,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> CompletableSource {
    /**
     * Both values are forwarded unchanged, so a null timeout reaches the lock as null.
     */
    override fun invoke(lock: IglooLock): CompletableSource = lock.deleteFingerprintByUid(uid, timeoutInSeconds)
}
