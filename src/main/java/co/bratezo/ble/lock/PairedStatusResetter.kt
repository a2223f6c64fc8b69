/*
 * Marks the lock as not paired when invoked, then returns an already completed Completable.
 */
package co.bratezo.ble.lock

import io.reactivex.Completable
import io.reactivex.CompletableSource

internal class PairedStatusResetter(private val lock: IglooLock) : (Unit) -> CompletableSource {

    override fun invoke(variableUnit: Unit): CompletableSource {
        // The flag changes as soon as invoke runs, not when the returned Completable is
        // subscribed.
        lock.pairedStatus = false
        return Completable.complete()
    }
}
