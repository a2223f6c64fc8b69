/*
 * Models a message with type code 8 that carries a success flag and an optional packet size limit.
 * It turns them into an integer-keyed parameter map and gives value equality over those fields.
 */
package lock.protocol.message

import protocol.Message

class AdminConnectionStep3(
    val success: Boolean, val maxBtPacketSize: Int?
) : Message {
    val type = 8

    override fun toParams(): Map<Int, Any> {
        val optionals = mutableListOf<Pair<Int, Any>>()

        // Key 12 is added only when a size was given; a null size leaves the key out of the map
        // entirely.
        maxBtPacketSize?.let { optionals += 12 to it }

        return mapOf(0 to type,
            11 to success,
            *optionals.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AdminConnectionStep3

        if (success != other.success) return false
        if (maxBtPacketSize != other.maxBtPacketSize) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        // A null size hashes as 0, so (true, null) gives 31*1231+0 = 38161, then 31*38161+8 =
        // 1182999; (true, 0) hashes the same, and equals still tells them apart.
        result = 31 * result + (maxBtPacketSize ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "AdminConnectionStep3(success=$success, max_bt_packet_size=$maxBtPacketSize)"
    }

}
