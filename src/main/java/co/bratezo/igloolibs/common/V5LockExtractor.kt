/*
 * Unwraps the IglooLock from a MergedLock.V5; any other MergedLock subtype makes the cast throw
 * ClassCastException, which fails the stream.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

/**
 * Extract a v5 lock from [MergedLock].
 */
internal object V5LockExtractor : Function<MergedLock, IglooLock> {

    override fun apply(t: MergedLock): IglooLock = t.let {
        extractV5Lock(it)
    }

    private fun extractV5Lock(it: MergedLock): IglooLock =
        (it as MergedLock.V5).lock
}
