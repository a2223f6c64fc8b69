/*
 * Pairs a lock id with a signal strength as a type 207 message, and turns a non-empty byte array
 * into a list of such records through ResponseParser.
 */
package lock.protocol.message

import protocol.Message
import protocol.ResponseParser

public fun ByteArray.toLockRssiList(): List<LockRssi> {
    if (isNotEmpty()) {
        return ResponseParser.parse(this) as List<LockRssi>
    } else {
        throw IllegalArgumentException("No such Lock Rssi available.")
    }
}

/**
 * message LockRssi {
 *    required string lock_id = 11;
 *    required int rssi = 12;
 * }
 */
class LockRssi(
    val lockId: String,
    val rssi: Int
) : Message {

    val type: Int = 207

    override fun toParams(): Map<Int, Any?> = mapOf(0 to type, 11 to lockId, 12 to rssi)
}
