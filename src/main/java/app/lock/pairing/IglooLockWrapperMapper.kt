/*
 * Wraps an IglooLock in LockWrappers.IglooLockWrapper, so a stream of locks can be mapped to
 * wrappers.
 */
package app.lock.pairing

import api.user.LockWrappers
import co.bratezo.ble.lock.IglooLock
import kotlin.jvm.internal.Lambda

object IglooLockWrapperMapper : Lambda<LockWrappers.IglooLockWrapper>(1), (IglooLock) -> LockWrappers.IglooLockWrapper {
    override operator fun invoke(it: IglooLock): LockWrappers.IglooLockWrapper {
        return LockWrappers.IglooLockWrapper(it)
    }
}
