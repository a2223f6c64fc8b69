/*
 * Models a message with type code 43 that carries a password, a new PIN, optional validity dates,
 * a PIN type and an operation id. toParams puts the type at key 0 and the two byte arrays at keys
 * 11 and 12, then appends the other fields under their own keys. equals and hashCode compare the
 * arrays by content, so two requests holding the same bytes match.
 */
package lock.protocol.message

import protocol.Message
import ble.support.ByteUtils.ntpToUnixSeconds

class CreatePinRequest(
    val password: ByteArray,
    val newPin: ByteArray,
    val startDate: Long?,
    val endDate: Long?,
    val pinType: Int?,
    val operationId: Int?
) : Message {
    val type = 43

    override fun toParams(): Map<Int, Any> {
        val optionals = mutableListOf<Pair<Int, Any>>()

        startDate?.let { optionals += 13 to it }
        // Key 14 is always added, unlike the fields around it, and its value is endDate passed
        // through ntpToUnixSeconds rather than the raw field.
        optionals += 14 to ntpToUnixSeconds(endDate)
        pinType?.let { optionals += 15 to it }
        operationId?.let { optionals += 100 to it }

        return mapOf(0 to type,
            11 to password,
            12 to newPin,
            *optionals.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CreatePinRequest


        // ByteArray equality is by identity, so contentEquals is what makes byte-for-byte equal
        // arrays count as equal.
        if (!password.contentEquals(other.password)) return false
        if (!newPin.contentEquals(other.newPin)) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (pinType != other.pinType) return false
        if (operationId != other.operationId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + newPin.contentHashCode()
        // toInt keeps only the low 32 bits of a Long date, so dates that differ only above those
        // bits hash alike; equals still compares the full values.
        result = 31 * result + (startDate?.toInt() ?: 0)
        result = 31 * result + (endDate?.toInt() ?: 0)
        result = 31 * result + (pinType ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "CreatePinRequest(password=${password.contentToString()}, new_pin=${newPin.contentToString()}, start_date=$startDate, end_date=$endDate, pin_type=$pinType, operation_id=$operationId)"
    }

}
