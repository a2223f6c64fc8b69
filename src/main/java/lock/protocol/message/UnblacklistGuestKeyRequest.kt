/*
 * Builds a type 59 message carrying a password, the numeric id of a guest key and an optional
 * operation id, keyed by field number. The password and key id are always placed at keys 11 and
 * 12, and key 100 is added only when an operation id is given.
 */
package lock.protocol.message

import protocol.Message

public class UnblacklistGuestKeyRequest(
    public val password: ByteArray,
    public val keyId: Int,
    public val operationId: Int?,
) : Message {
    public val messageType: Int = 59

    override fun toParams(): Map<Int, Any> {
        val additionalParams = mutableListOf<Pair<Int, Any>>().apply {
            operationId?.let {
                add(100 to it)
            }
        }
        
        return mapOf(
            *buildList {
                add(0 to messageType)
                add(11 to password)
                add(12 to keyId)
                
                addAll(additionalParams)
            }.toTypedArray()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        
        if (javaClass != other?.javaClass) {
            return false
        }
        
        other as UnblacklistGuestKeyRequest
        
        if (!password.contentEquals(other.password)) {
            return false
        }
        if (keyId != other.keyId) {
            return false
        }
        if (operationId != other.operationId) {
            return false
        }
        
        return messageType == other.messageType
    }
    
    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // The key id is a plain Int, so it enters the hash directly; only the optional operation
        // id needs the null-to-0 fallback.
        result = 31 * result + keyId
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }
    
    override fun toString(): String = "UnblacklistGuestKeyRequest(password=${password.contentToString()}, key_id=$keyId, operation_id=$operationId)"
}
