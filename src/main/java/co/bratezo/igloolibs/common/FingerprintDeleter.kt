/*
 * Given a lock, returns the Completable from deleteFingerprintByUid for the uid fixed at
 * construction, passing null as the second argument.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import io.reactivex.Completable
import io.reactivex.functions.Function

/**
 * Deletes a fingerprint using [uid]
 */
internal class FingerprintDeleter(
    private val uid: Int
) : Function<IglooLock, Completable> {

    override fun apply(t: IglooLock): Completable = t.let {
        deleteFingerprint(it)
    }

    private fun deleteFingerprint(lock: IglooLock): Completable {
        return lock.deleteFingerprintByUid(uid, null)
    }
}
