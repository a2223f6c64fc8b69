/*
 * Represents a type 35 message that sends a password together with optional pin key bytes, a GMT
 * offset, DST time bytes and an operation id. toParams always emits keys 0 and 11, then adds 12,
 * 13, 14 and 100, in that order, for whichever optionals are non-null. In equals the two nullable
 * arrays are compared by content, with null matching only null, and hashCode folds each missing
 * value in as 0.
 */
package lock.protocol.message

import protocol.Message

public class SetPinKeyRequest(
    public val password: ByteArray,
    public val pinKey: ByteArray?,
    public val gmtOffset: Int?,
    public val dstTimes: ByteArray?,
    public val operationId: Int?,
) : Message {
    public val messageType: Int = 35

    /**
     * Example: gmtOffset 3600, with the other optionals null, yields {0=35, 11=password, 13=3600}.
     * A GMT offset of 0 is still sent, because only null is skipped.
     */
    override fun toParams(): Map<Int, Any> {
        val additionalParams = mutableListOf<Pair<Int, Any>>().apply {
            pinKey?.let {
                add(12 to it)
            }
            
            gmtOffset?.let {
                add(13 to it)
            }
            
            dstTimes?.let {
                add(14 to it)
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
        
        if (javaClass != other?.javaClass) {
            return false
        }
        
        other as SetPinKeyRequest
        
        if (!password.contentEquals(other.password)) {
            return false
        }
        if (pinKey != null) {
            if (other.pinKey == null) return false
            if (!pinKey.contentEquals(other.pinKey)) return false
        } else if (other.pinKey != null) {
            return false
        }
        if (gmtOffset != other.gmtOffset) {
            return false
        }
        // This uses the same three-way check as pinKey: both null pass, exactly one null fails,
        // and otherwise the bytes must match.
        if (dstTimes != null) {
            if (other.dstTimes == null) return false
            if (!dstTimes.contentEquals(other.dstTimes)) return false
        } else if (other.dstTimes != null) {
            return false
        }
        if (operationId != other.operationId) {
            return false
        }
        
        return messageType == other.messageType
    }
    
    override fun hashCode(): Int {
        var result = password.contentHashCode()
        result = 31 * result + (pinKey?.contentHashCode() ?: 0)
        result = 31 * result + (gmtOffset ?: 0)
        result = 31 * result + (dstTimes?.contentHashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }
    
    override fun toString(): String = "SetPinKeyRequest(password=${password.contentToString()}, pin_key=${pinKey?.contentToString()}, gmt_offset=$gmtOffset, dst_times=${dstTimes?.contentToString()}, operation_id=$operationId)"
}
