/*
 * Keeps only result pairs whose command has the same requestId as this one, so matching is by
 * request, not by device.
 */
package app.ble.v4

import io.reactivex.functions.Predicate

class SameDeviceFilter<T>(private val command: BleCommand) : Predicate<Pair<BleCommand, Any?>> {
    override fun test(t: Pair<BleCommand, Any?>) = t.first.requestId == command.requestId
}
