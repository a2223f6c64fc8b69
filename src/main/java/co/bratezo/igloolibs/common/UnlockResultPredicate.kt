/*
 * Treats a connection-state result as a successful unlock exactly when its status is 0; any other
 * status fails the predicate.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.BluetoothConnectionState as LockResult
import io.reactivex.functions.Predicate

internal object UnlockResultPredicate : Predicate<LockResult> {

    override fun test(result: LockResult): Boolean = isSuccess(result)

    fun isSuccess(result: LockResult): Boolean {
        return result.status == 0
    }
}
