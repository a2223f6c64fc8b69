/*
 * Models a message with type code 3 in which a required nonce goes at key 11 and six optional
 * settings occupy keys 13 through 18. Every optional field defaults to null, so callers can name
 * only the fields they set, and toParams leaves out any key whose field is null. equals checks
 * each nullable array for matching nullness before it compares content. hashCode mixes the same
 * fields in the same order, so equal messages hash alike.
 */
package lock.protocol.message

import protocol.Message

class PairingStep3(
    val nonce: ByteArray,
    val masterPin: ByteArray? = null,
    val pinKey: ByteArray? = null,
    val gmtOffset: Int? = null,
    val dstTimes: ByteArray? = null,
    val password: ByteArray? = null,
    val versionSupported: Boolean? = null) : Message {
    val type = 3

    override fun toParams(): Map<Int, Any> {
        val optionals = mutableListOf<Pair<Int, Any>>()

        // Keys are appended in the order 13 to 18; because mapOf keeps insertion order, the
        // resulting map lists them after the type and the nonce.
        masterPin?.let { optionals += 13 to it }
        pinKey?.let { optionals += 14 to it }
        gmtOffset?.let { optionals += 15 to it }
        dstTimes?.let { optionals += 16 to it }
        password?.let { optionals += 17 to it }
        versionSupported?.let { optionals += 18 to it }

        return mapOf(0 to type,
            11 to nonce,
            *optionals.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PairingStep3

        // The nonce is non-null, so it is compared by content directly, with no null branch.
        if (!nonce.contentEquals(other.nonce)) return false
        if (masterPin != null) {
            if (other.masterPin == null) return false
            if (!masterPin.contentEquals(other.masterPin)) return false
        } else if (other.masterPin != null) return false
        if (pinKey != null) {
            if (other.pinKey == null) return false
            if (!pinKey.contentEquals(other.pinKey)) return false
        } else if (other.pinKey != null) return false
        if (gmtOffset != other.gmtOffset) return false
        if (dstTimes != null) {
            if (other.dstTimes == null) return false
            if (!dstTimes.contentEquals(other.dstTimes)) return false
        } else if (other.dstTimes != null) return false
        if (password != null) {
            if (other.password == null) return false
            if (!password.contentEquals(other.password)) return false
        } else if (other.password != null) return false
        // Here a Boolean? is compared: null matches only null, and true or false must match
        // exactly.
        if (versionSupported != null) {
            if (other.versionSupported == null) return false
            if (versionSupported != other.versionSupported) return false
        } else if (other.versionSupported != null) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = nonce.contentHashCode()
        result = 31 * result + (masterPin?.contentHashCode() ?: 0)
        result = 31 * result + (pinKey?.contentHashCode() ?: 0)
        result = 31 * result + (gmtOffset ?: 0)
        result = 31 * result + (dstTimes?.contentHashCode() ?: 0)
        result = 31 * result + (password?.contentHashCode() ?: 0)
        result = 31 * result + (versionSupported?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }

    /**
     * Arrays are printed through contentToString so that their bytes appear instead of an identity
     * string; a null array prints as null, and type is not shown.
     */
    override fun toString(): String {
        return "PairingStep3(nonce=${nonce.contentToString()}, master_pin=${masterPin?.contentToString()}, pin_key=${pinKey?.contentToString()}, gmt_offset=$gmtOffset, dst_times=${dstTimes?.contentToString()}, password=${password?.contentToString()}, version_supported=$versionSupported)"
    }
}
