/*
 * Wraps a LegacyLockOperations instance in LockWrappers.EventWrapper, so a stream of legacy lock
 * operations can be mapped into event wrappers.
 */
package app.lock.pairing

import api.user.LockWrappers
import app.ble.v4.LegacyLockOperations
import kotlin.jvm.internal.Lambda

object ResultWrapperMapper : Lambda<LockWrappers.EventWrapper>(1), (LegacyLockOperations) -> LockWrappers.EventWrapper {
    override operator fun invoke(it: LegacyLockOperations): LockWrappers.EventWrapper {
        return LockWrappers.EventWrapper(it)
    }
}
