/*
 * Resets the PINs on a lock and converts the version-specific result into one ResetPinReturn.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.Single
import io.reactivex.functions.Function

internal class ResetPinsOnLock(private val key: MergedKey) : Function<MergedLock, Single<ResetPinReturn>> {

    override fun apply(t: MergedLock): Single<ResetPinReturn> = resetPins(t)

    fun resetPins(lock: MergedLock): Single<ResetPinReturn> {

        // Lock and key versions must match. V4 needs the key's inner key and V5 needs none. Any
        // mix, such as a V5 lock with a V4 key, throws InvalidKeyException.
        return when {
            lock is MergedLock.V4 && key is MergedKey.V4 -> lock.lock.resetPins(key.key).map(ResetPinKeyMapper)
            lock is MergedLock.V5 && key is MergedKey.V5 -> lock.lock.resetPins().map(ResetPinStringMapper)

            else -> throw WrapperException.InvalidKeyException()
        }
    }
}
