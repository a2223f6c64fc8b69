/*
 * Wraps an encrypted ekey and a MAC address as a type 201 message whose toParams returns exactly
 * three entries: the type at key 0 and the two byte arrays at keys 11 and 12. Equality and hashing
 * look at array contents, not identity.
 */
package lock.protocol.message

import protocol.Message

/**
 * Guest card ekey message.
 */
public class GuestCardEkey(
    public val encrypted_ekey: ByteArray,
    public val mac_address: ByteArray,
) : Message {
    public val messageType: Int = 201

    override fun toParams(): Map<Int, Any> {
        // Stays empty because this message has no optional fields; it is still appended after the
        // required keys, as in the other request types.
        val additionalParams = mutableListOf<Pair<Int, Any>>().apply {
        
        }
        
        return mapOf(
            *buildList {
                add(0 to messageType)
                add(11 to encrypted_ekey)
                add(12 to mac_address)
                
                addAll(additionalParams)
            }.toTypedArray()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        
        if (javaClass != other?.javaClass) {
            return false
        }
        
        other as GuestCardEkey
        
        if (!encrypted_ekey.contentEquals(other.encrypted_ekey)) {
            return false
        }
        if (!mac_address.contentEquals(other.mac_address)) {
            return false
        }
        
        
        return messageType == other.messageType
    }
    
    override fun hashCode(): Int {
        var result = encrypted_ekey.contentHashCode()
        result = 31 * result + mac_address.contentHashCode()
        result = 31 * result + messageType
        return result
    }
    
    override fun toString(): String = "GuestCardEkey(encrypted_ekey=${encrypted_ekey.contentToString()}, mac_address=${mac_address.contentToString()})"
}
