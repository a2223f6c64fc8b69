/*
 * Reads batteryLevel from a PowerState as a non-null Int, throwing via !! when it is null.
 */
package app.lock.pairing

import app.lock.status.PowerState
import kotlin.jvm.internal.Lambda

object ResultIntExtractor : Lambda<Int>(1), (PowerState) -> Int {
    override operator fun invoke(it: PowerState): Int {
        return it.batteryLevel!!
    }
}
