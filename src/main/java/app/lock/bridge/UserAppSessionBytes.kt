/*
 * Serializes a UserAppSession protobuf message to its wire-format bytes, unchanged.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.protobuf.Proto.UserAppSession

object UserAppSessionBytes : (UserAppSession) -> ByteArray {

    override fun invoke(res: UserAppSession): ByteArray = res.toByteArray()
}
