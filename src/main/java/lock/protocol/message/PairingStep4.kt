/*
 * Carries the fourth pairing message with command code 4: a success flag plus optional master pin,
 * pin key, GMT offset, password and version bytes. toParams stores success as a Boolean under key
 * 11 and each present optional value under keys 13, 14, 15, 17 or 18. equals, hashCode and
 * toString treat the byte arrays by content, so copies with the same bytes compare equal.
 */
package lock.protocol.message

import protocol.Message

class PairingStep4(
    val success: Boolean,
    val masterPin: ByteArray?,
    val pinKey: ByteArray?,
    val gmtOffset: Int?,
    val password: ByteArray?,
    val version: ByteArray?
) : Message {
    val commandCode: Int = 4

    // Key 0 carries the command code; optional fields are added only when set.
    override fun toParams(): Map<Int, Any> {
        val list = ArrayList<Pair<Int, Any>>()
        if (masterPin != null) list.add(Pair(13, masterPin))
        if (pinKey != null) list.add(Pair(14, pinKey))
        if (gmtOffset != null) list.add(Pair(15, gmtOffset))
        if (password != null) list.add(Pair(17, password))
        if (version != null) list.add(Pair(18, version))
        // No entry uses key 12 or key 16, so those keys are absent from the map even when every
        // field is set.
        return mapOf(0 to commandCode, Pair(11, success), *list.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as PairingStep4

        if (success != other.success) return false
        // The nullable contentEquals counts two nulls as equal, and a null against any array as
        // different.
        if (!masterPin.contentEquals(other.masterPin)) return false
        if (!pinKey.contentEquals(other.pinKey)) return false
        if (gmtOffset != other.gmtOffset) return false
        if (!password.contentEquals(other.password)) return false
        if (!version.contentEquals(other.version)) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        // A null array contributes 0, so a missing pin and one whose content hash is 0 hash alike.
        result = 31 * result + (masterPin?.contentHashCode() ?: 0)
        result = 31 * result + (pinKey?.contentHashCode() ?: 0)
        result = 31 * result + (gmtOffset ?: 0)
        result = 31 * result + (password?.contentHashCode() ?: 0)
        result = 31 * result + (version?.contentHashCode() ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String {
        return "PairingStep4(success=$success, master_pin=${masterPin.contentToString()}, pin_key=${pinKey.contentToString()}" +
            ", gmt_offset=$gmtOffset, password=${password.contentToString()}, version=${version.contentToString()})"
    }
}
