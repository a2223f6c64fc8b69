/*
 * Builds the request of type 0x0027, which sets a limit on wrong PIN entries and switches lockout
 * on or off, sent with a password and an optional operation id. toParams fills the map in the
 * order 0, 11, 12 when set, 13, then 100 when set. equals and hashCode cover every field,
 * comparing the password by content.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.Message

data class SetMaxIncorrectPinRequest(
        val password: ByteArray,
        val max_incorrect_pins: Int?,
        val incorrect_pin_lockout_on: Boolean,
        val operation_id: Int?
) : Message {

    val type: Int = 0x0027

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        max_incorrect_pins?.also { optional.add(Pair(12, it)) }
        // The lockout flag is non-null, so key 13 is always present even though it is added
        // through the optional list.
        optional.add(Pair(13, incorrect_pin_lockout_on))
        operation_id?.also { optional.add(Pair(100, it)) }
        return mapOf(0 to type, Pair(11, password), *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetMaxIncorrectPinRequest

        if (!Arrays.equals(password, other.password)) return false
        if (max_incorrect_pins != other.max_incorrect_pins) return false
        if (incorrect_pin_lockout_on != other.incorrect_pin_lockout_on) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(password)
        // A null limit hashes like a limit of 0, but equals still separates the two.
        result = 31 * result + (max_incorrect_pins ?: 0)
        result = 31 * result + incorrect_pin_lockout_on.hashCode()
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
