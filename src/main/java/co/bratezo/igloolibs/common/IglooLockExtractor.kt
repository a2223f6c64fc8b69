/*
 * Pulls the IglooLock out of a MergedLock. Anything that is not V5 throws BluetoothException(900),
 * and an Rx operator turns that into an error signal.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.IglooLock
import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Function

internal object IglooLockExtractor : Function<MergedLock, IglooLock> {

    override fun apply(t: MergedLock): IglooLock = getIglooLock(t)

    fun getIglooLock(it: MergedLock): IglooLock {

        return (it as? MergedLock.V5)?.lock ?: throw WrapperException.BluetoothException(900)
    }
}
