/*
 * Describes one message of type 65 that carries a password plus an optional duration, card UID
 * bytes and operation id, and flattens it into a map keyed by field number through toParams. Only
 * non-null optionals reach the map, so an absent value leaves its key out rather than mapping it
 * to null. Equality and hashing compare the byte arrays by content, so two requests built from
 * equal but separate arrays are equal and hash alike.
 */
package lock.protocol.message

import protocol.Message

public class AddCardRequest(
    public val password: ByteArray,
    public val duration: Int?,
    public val cardUids: ByteArray?,
    public val operationId: Int?,
) : Message {
    public val messageType: Int = 65

    /**
     * Example: duration 30, no card UIDs and operation id 7 yield {0=65, 11=password, 12=30,
     * 100=7}, with key 13 missing; the keys are distinct, so no entry overwrites another in mapOf.
     */
    override fun toParams(): Map<Int, Any> {
        val additionalParams = mutableListOf<Pair<Int, Any>>().apply {
            duration?.let {
                add(12 to it)
            }
            
            cardUids?.let {
                add(13 to it)
            }
            
            operationId?.let {
                add(100 to it)
            }
            
        }
        
        return mapOf(
            *buildList {
                add(0 to messageType)
                add(11 to password)
                
                addAll(additionalParams)
            }.toTypedArray()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        
        other as AddCardRequest
        
        if (!password.contentEquals(other.password)) return false
        if (duration != other.duration) return false
        if (cardUids != null) {
            if (other.cardUids == null) return false
            if (!cardUids.contentEquals(other.cardUids)) return false
        } else if (other.cardUids != null) return false
        if (operationId != other.operationId) return false
        if (messageType != other.messageType) return false
        
        return true
    }
    
    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (duration ?: 0)
        result = 31 * result + (cardUids?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }
    
    override fun toString(): String = "AddCardRequest(password=${password.contentToString()}, duration=$duration, card_uids=${cardUids?.contentToString()}, operation_id=$operationId)"
}
