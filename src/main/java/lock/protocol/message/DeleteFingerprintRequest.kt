/*
 * Builds the delete-fingerprint request. Every field except the message id is optional, so
 * toParams emits key 0 plus only the keys whose values are present. equals and hashCode treat the
 * password array by content.
 */
package lock.protocol.message

import protocol.Message

class DeleteFingerprintRequest(
    val password: ByteArray?,
    val timeoutSeconds: Int?,
    val operationId: Int?
) : Message {
    val messageId = 77

    override fun toParams(): Map<Int, Any> {
        val optionalFields = mutableListOf<Pair<Int, Any>>()
            .apply {
                password?.let { add(11 to it) }
                timeoutSeconds?.let { add(12 to it) }
                operationId?.let { add(100 to it) }
            }
            .toTypedArray()
        // With all three fields null, the map holds only 0 to 77.
        return mapOf(0 to messageId, *optionalFields)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeleteFingerprintRequest

        // A null password equals only a null password, and two non-null arrays compare byte by
        // byte.
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        if (timeoutSeconds != other.timeoutSeconds) return false
        if (operationId != other.operationId) return false
        if (messageId != other.messageId) return false

        return true
    }

    override fun hashCode(): Int {
        // Absent values hash as 0, so a null timeout and a timeout of 0 collide in the hash but
        // still differ under equals.
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (timeoutSeconds ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageId
        return result
    }

    override fun toString(): String {
        return "DeleteFingerprintRequest(password=${password.contentToString()}, timeout_seconds=$timeoutSeconds, operation_id=$operationId)"
    }


}
