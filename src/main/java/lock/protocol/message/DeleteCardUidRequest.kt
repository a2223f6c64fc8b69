/*
 * Models a message with type code 69 that asks for a card UID to be deleted. It carries a
 * password, an optional UID and an optional operation id. toParams always writes the type and the
 * password and adds the other two fields only when they are non-null. equals and hashCode treat
 * the arrays by content.
 */
package lock.protocol.message

import protocol.Message

class DeleteCardUidRequest(
    val password: ByteArray, val cardUid: ByteArray?, val operationId: Int?
) : Message {
    val type = 69

    override fun toParams(): Map<Int, Any> {
        val optionals = mutableListOf<Pair<Int, Any>>()

        cardUid?.let { optionals += 12 to it }
        operationId?.let { optionals += 100 to it }

        return mapOf(0 to type,
            11 to password,
            *optionals.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteCardUidRequest

        if (!password.contentEquals(other.password)) return false
        // A null UID and a non-null UID never match; two nulls match, and two arrays match only
        // when their bytes do.
        if (cardUid != null) {
            if (other.cardUid == null) return false
            if (!cardUid.contentEquals(other.cardUid)) return false
        } else if (other.cardUid != null) return false
        if (operationId != other.operationId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // A null UID adds 0, which stays consistent with equals treating two null UIDs as equal.
        result = 31 * result + (cardUid?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "DeleteCardUidRequest(password=${password.contentToString()}, card_uid=${cardUid?.contentToString()}, operation_id=$operationId)"
    }

}
