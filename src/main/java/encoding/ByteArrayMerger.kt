package encoding

import protocol.Message
import protocol.encodeCardEntries

/**
 * Joins records (daylight saving periods) into the one byte field a request carries: each
 * record's CBOR map, one after the other, as [encodeCardEntries] does for card entries.
 */
object ByteArrayMerger {

    fun merge(records: List<Message>): ByteArray = encodeCardEntries(records)
}
