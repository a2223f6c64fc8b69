/*
 * Carries a password and a new master pin in a type 49 message, with an optional operation id, and
 * exposes them as a map keyed by field number. Keys 0, 11 and 12 are always present, and key 100
 * appears only for a non-null operation id.
 */
package lock.protocol.message

import protocol.Message

/**
 * Request to set a new master pin
 */
public class SetMasterPinRequest(
    public val password: ByteArray,
    public val pin: ByteArray,
    public val operationId: Int?,
) : Message {
    public val messageType: Int = 49

    override fun toParams(): Map<Int, Any> {
        val additionalParams = mutableListOf<Pair<Int, Any>>().apply {
            operationId?.let {
                add(100 to it)
            }
        }
        
        // Example: a null operation id gives the three-entry map {0=49, 11=password, 12=pin}; with
        // id 5, a fourth entry 100=5 follows.
        return mapOf(
            *buildList {
                add(0 to messageType)
                add(11 to password)
                add(12 to pin)
                
                addAll(additionalParams)
            }.toTypedArray()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        
        if (javaClass != other?.javaClass) {
            return false
        }
        
        other as SetMasterPinRequest
        
        // Arrays are compared by content, so a separate copy of the same bytes counts as equal.
        if (!password.contentEquals(other.password)) {
            return false
        }
        if (!pin.contentEquals(other.pin)) {
            return false
        }
        if (operationId != other.operationId) {
            return false
        }
        
        return messageType == other.messageType
    }
    
    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + pin.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }
    
    override fun toString(): String = "SetMasterPinRequest(password=${password.contentToString()}, pin=${pin.contentToString()}, operation_id=$operationId)"
}
