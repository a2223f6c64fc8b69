/*
 * Builds the type 47 message that carries a password and the pin to remove, with an optional
 * operation id, as a map keyed by field number. Both byte arrays are required and always occupy
 * keys 11 and 12, while key 100 is added only when the operation id is non-null.
 */
package lock.protocol.message

import protocol.Message

/**
 * Request to delete an existing lock pin
 */
public class DeletePinRequest(
    public val password: ByteArray,
    public val old_pin: ByteArray,
    public val operationId: Int?,
) : Message {
    public val messageType: Int = 47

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
                add(12 to old_pin)
                
                addAll(additionalParams)
            }.toTypedArray()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        
        if (javaClass != other?.javaClass) {
            return false
        }
        
        other as DeletePinRequest
        
        if (!password.contentEquals(other.password)) {
            return false
        }
        if (!old_pin.contentEquals(other.old_pin)) {
            return false
        }
        if (operationId != other.operationId) {
            return false
        }
        
        return messageType == other.messageType
    }
    
    /**
     * Array fields hash by content to agree with equals. A null operation id adds 0, the same as
     * an id of 0; this only allows a collision, since equals still tells the two apart.
     */
    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + old_pin.contentHashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }
    
    override fun toString(): String = "DeletePinRequest(password=${password.contentToString()}, old_pin=${old_pin.contentToString()}, operation_id=$operationId)"
}
