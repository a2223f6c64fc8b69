/*
 * Turns a command-result pair into a Completable: a Throwable in the second slot becomes
 * Completable.error, and any other value, null included, completes.
 */
package app.ble.v4

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

object ErrorResultMapper : Function<Pair<BleCommand, Any?>, CompletableSource> {
    override fun apply(it: Pair<BleCommand, Any?>): CompletableSource = if (it.second is Throwable) {
        Completable.error(it.second as Throwable)
    } else {
        Completable.complete()
    }
}
