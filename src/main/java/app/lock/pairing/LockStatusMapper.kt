/*
 * Turns an app LockStatus into Proto.LockStatus by calling toLockStatus, as a one-argument mapping
 * function.
 */
package app.lock.pairing

import app.lock.status.LockStatus
import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda

object LockStatusMapper : Lambda<Proto.LockStatus>(1), (LockStatus) -> Proto.LockStatus {
    override operator fun invoke(it: LockStatus): Proto.LockStatus {
        return it.toLockStatus()
    }
}
