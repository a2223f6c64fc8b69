/*
 * Serializes an AutoUnlockHomeLocation protobuf message to its wire-format bytes with toByteArray.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.AutoUnlockHomeLocation

object AutoUnlockHomeLocationBytes : (AutoUnlockHomeLocation) -> ByteArray {

    override fun invoke(res: AutoUnlockHomeLocation): ByteArray = res.toByteArray()
}
