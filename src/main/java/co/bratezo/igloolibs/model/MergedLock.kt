/*
 * Wraps a legacy or current lock object in one sealed type; name() forwards to the wrapped lock's
 * name.
 */
package co.bratezo.igloolibs.model

import co.bratezo.ble.lock.IglooLock
import co.bratezo.legacy.ble.LegacyLock

sealed class MergedLock {
    abstract fun name(): String

    data class V4(val lock: LegacyLock) : MergedLock() {
        override fun name() = lock.name
    }

    data class V5(val lock: IglooLock) : MergedLock() {
        override fun name() = lock.name
    }
}
