/*
 * Passes only result pairs whose command requestId equals this command's requestId, so other
 * requests are filtered out.
 */
package app.ble.v4

import io.reactivex.functions.Predicate

class SameDevicePredicate<T>(private val command: BleCommand) : Predicate<Pair<BleCommand, Any?>> {
    override fun test(t: Pair<BleCommand, Any?>): Boolean {
        return t.first.requestId == command.requestId
    }
}
