/*
 * Serializes a LockStatus protobuf message to its wire-format bytes, unchanged.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.LockStatus

object LockStatusBytes : (LockStatus) -> ByteArray {

    override fun invoke(status: LockStatus): ByteArray = status.toByteArray()
}
