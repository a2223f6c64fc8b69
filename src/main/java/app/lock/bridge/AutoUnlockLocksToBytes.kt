/*
 * Serializes each AutoUnlockLock in list order and emits the whole list in one Single; the work
 * runs at invoke time, and an empty list yields an empty list.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.AutoUnlockLock
import io.reactivex.Single
import io.reactivex.SingleSource

object AutoUnlockLocksToBytes : (List<AutoUnlockLock>) -> SingleSource<out List<ByteArray>> {

    override fun invoke(locks: List<AutoUnlockLock>): SingleSource<out List<ByteArray>> =
        Single.just(locks.map { lock -> lock.toByteArray() })
}
