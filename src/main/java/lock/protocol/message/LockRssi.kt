package lock.protocol.message

import protocol.ResponseParser

/**
 * Empty input throws IllegalArgumentException instead of giving an empty list.
 */
public fun ByteArray.toLockRssiList(): List<LockRssi> {
    if (isNotEmpty()) {
        return ResponseParser.parseCustomProtocolMessageList(this) as List<LockRssi>
    } else {
        throw IllegalArgumentException("No such Lock Rssi available.")
    }
}
