/*
 * Describes a type 75 message whose fields are all optional, including the password, and converts
 * it to a field-number map in toParams. Key 0 always holds the type, and keys 11 to 14 and 100
 * appear only for non-null values, so a request built with all nulls maps to {0=75} alone. equals
 * compares the nullable password by content and treats two nulls as equal, which matches hashCode
 * folding a null password or number in as 0.
 */
package lock.protocol.message

import protocol.Message

public class AddFingerprintRequest(
    public val password: ByteArray?,
    public val tries: Int?,
    public val timeoutSeconds: Int?,
    public val verifyFingerprint: Int?,
    public val operationId: Int?,
) : Message {
    public val messageType: Int = 75

    /**
     * Example: tries 3 and timeout 20, with everything else null, give {0=75, 12=3, 13=20}.
     */
    override fun toParams(): Map<Int, Any> {
        val additionalParams = mutableListOf<Pair<Int, Any>>().apply {
            password?.let {
                add(11 to it)
            }
            
            tries?.let {
                add(12 to it)
            }
            
            timeoutSeconds?.let {
                add(13 to it)
            }
            
            verifyFingerprint?.let {
                add(14 to it)
            }
            
            operationId?.let {
                add(100 to it)
            }
            
        }
        
        return mapOf(
            *buildList {
                add(0 to messageType)
                
                addAll(additionalParams)
            }.toTypedArray()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        
        if (javaClass != other?.javaClass) {
            return false
        }
        
        other as AddFingerprintRequest
        
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) {
            return false
        }
        if (tries != other.tries) {
            return false
        }
        if (timeoutSeconds != other.timeoutSeconds) {
            return false
        }
        if (verifyFingerprint != other.verifyFingerprint) {
            return false
        }
        if (operationId != other.operationId) {
            return false
        }
        
        return messageType == other.messageType
    }
    
    override fun hashCode(): Int {
        var result = password?.contentHashCode() ?: 0
        result = 31 * result + (tries ?: 0)
        result = 31 * result + (timeoutSeconds ?: 0)
        result = 31 * result + (verifyFingerprint?.hashCode() ?: 0)
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + messageType
        return result
    }
    
    /**
     * contentToString on the nullable password prints null when it is absent, so toString works
     * for every combination of set and unset fields.
     */
    override fun toString(): String = "AddFingerprintRequest(password=${password.contentToString()}, tries=$tries, timeout_seconds=$timeoutSeconds, verify_fingerprint=$verifyFingerprint, operation_id=$operationId)"
}
