/*
 * Forms the first pairing message, type 1, from a public key and an optional flag for MTU exchange
 * support. toParams puts the key at 11 and adds the flag at 12 only when it is non-null, so both
 * true and false are sent, but null leaves the key out.
 */
package lock.protocol.message

import protocol.Message

/**
 * Pairing Step 1.
 */
public class PairingStep1(public val public_key: ByteArray, public val mtuExchangeSupported: Boolean?) : Message {
    public val messageType: Int = 1

    override fun toParams(): Map<Int, Any> {
        val additionalParams = mutableListOf<Pair<Int, Any>>().apply {
        
            mtuExchangeSupported?.let {
                add(12 to it)
            }
        }
        
        return mapOf(
            *buildList {
                add(0 to messageType)
                add(11 to public_key)
                
                addAll(additionalParams)
            }.toTypedArray()
        )
    }
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        
        if (javaClass != other?.javaClass) {
            return false
        }
        
        other as PairingStep1
        
        if (!public_key.contentEquals(other.public_key)) {
            return false
        }
        if (mtuExchangeSupported != other.mtuExchangeSupported) {
            return false
        }
        
        return messageType == other.messageType
    }
    
    override fun hashCode(): Int {
        var result = public_key.contentHashCode()
        // A null flag skips this step instead of folding in 0. Hashes stay consistent with equals
        // because equal objects take the same branch.
        if (mtuExchangeSupported != null) {
            result = 31 * result + mtuExchangeSupported.hashCode()
        }
        result = 31 * result + messageType
        return result
    }
    
    override fun toString(): String = "PairingStep1(public_key=${public_key.contentToString()}, mtu_exchange_supported=$mtuExchangeSupported)"
}
