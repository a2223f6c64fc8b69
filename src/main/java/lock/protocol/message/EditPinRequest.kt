/*
 * Builds the edit-PIN request. The password and old PIN are always sent under keys 11 and 12,
 * while the new PIN, dates, PIN type and operation id appear in the map only when set. equals and
 * hashCode compare the byte arrays by content and the other fields by value, and toString prints
 * the arrays element by element.
 */
package lock.protocol.message

import protocol.Message
import ble.support.ByteUtils.ntpToUnixSeconds

class EditPinRequest(
    val password: ByteArray,
    val oldPin: ByteArray,
    val newPin: ByteArray?,
    val startDate: Long?,
    val endDate: Long?,
    val pinType: Int?,
    val operationId: Int?
) : Message {
    val messageId = 45

    override fun toParams(): Map<Int, Any> {
        // Each optional field is added only if non-null, so the map never carries null values.
        // Keys 13 to 16 and 100 each belong to one fixed field.
        val optionalFields = mutableListOf<Pair<Int, Any>>()
            .apply {
                newPin?.let { add(13 to it) }
                startDate?.let { add(14 to it) }
                // endDate is converted by ntpToUnixSeconds only here, so equals and hashCode work
                // on the stored value.
                endDate?.let { add(15 to ntpToUnixSeconds(it)) }
                pinType?.let { add(16 to it) }
                operationId?.let { add(100 to it) }
            }
            .toTypedArray()
        return mapOf(
            0 to messageId,
            11 to password,
            12 to oldPin,
            *optionalFields
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EditPinRequest

        if (!password.contentEquals(other.password)) return false
        if (!oldPin.contentEquals(other.oldPin)) return false
        // newPin is nullable, so null equals only null, and two present arrays compare by content.
        if (newPin != null) {
            if (other.newPin == null) return false
            if (!newPin.contentEquals(other.newPin)) return false
        } else if (other.newPin != null) return false
        if (startDate != other.startDate) return false
        if (endDate != other.endDate) return false
        if (pinType != other.pinType) return false
        if (operationId != other.operationId) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + oldPin.contentHashCode()
        result = 31 * result + (newPin?.contentHashCode() ?: 0)
        // toInt keeps only the low 32 bits of each date, so dates differing only in their high
        // bits share a hash while equals still tells them apart.
        result = 31 * result + (startDate?.toInt() ?: 0)
        result = 31 * result + (endDate?.toInt() ?: 0)
        result = 31 * result + (pinType ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String {
        return "EditPinRequest(password=${password.contentToString()}, old_pin=${oldPin.contentToString()}, new_pin=${newPin.contentToString()}, start_date=$startDate, end_date=$endDate, pin_type=$pinType, operation_id=$operationId)"
    }
}
