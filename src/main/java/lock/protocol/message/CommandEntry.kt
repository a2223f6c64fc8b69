package lock.protocol.message

import protocol.Message

/**
 * A record of four values, carried inside other messages (no operation id).
 */
class CommandEntry(
    val first: Int,
    val second: Int,
    val third: Int,
    val fourth: Int
) : Message {

    val type: Int = 205

    override fun toParams(): Map<Int, Any?> = mapOf(0 to type, 11 to first, 12 to second, 13 to third, 14 to fourth)
}
