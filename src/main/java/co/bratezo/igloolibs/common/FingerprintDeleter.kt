package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import io.reactivex.b_2
import io.reactivex.functions.Function

/**
 * Deletes a fingerprint using [uid]
 */
internal class FingerprintDeleter(
    private val uid: Int
) : Function<IglooLock, b_2> {

    override fun apply(t: IglooLock): b_2 = t.let {
        deleteFingerprint(it)
    }

    private fun deleteFingerprint(lock: IglooLock): b_2 {
        return lock.deleteFingerprintByUid(uid, null)
    }
}
