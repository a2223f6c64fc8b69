/*
 * Represents a request to set auto-relock (command code 0x25) as an immutable value. toParams
 * turns it into a tag-keyed map that matches the schema comment. The password and the enable flag
 * are always sent, while the seconds value and the operation id are sent only when they are
 * non-null. equals, hashCode and toString handle the password by content, because ByteArray
 * compares by identity.
 */
package lock.protocol.message

import protocol.Message

/**
 * message SetAutorelockRequest {
 *     required bytes password = 11;
 *     optional int sensor_autorelock_seconds = 12;
 *
 *     required bool enable = 13;
 *
 *     optional int operation_id = 100;
 * }
 */
data class SetAutorelockRequest(
    val password: ByteArray,
    val sensorAutorelockSeconds: Int?,
    val enable: Boolean,
    val operationId: Int? = null
) : Message {

    val commandCode: Int = 0x25

    /**
     * Example: enable false with no seconds and no operation id gives {0=0x25, 11=password,
     * 13=false}. Tag 12 is left out rather than sent as null, and tag 13 is still present even
     * though its value is false.
     */
    override fun toParams(): Map<Int, Any> {
        val fields = ArrayList<Pair<Int, Any>>()
        if (sensorAutorelockSeconds != null)
            fields.add(12 to sensorAutorelockSeconds)
        // enable is a required, non-nullable field, so it is added unconditionally, between the
        // optional tags 12 and 100, which keeps the entries in ascending tag order.
        fields.add(13 to enable)
        if (operationId != null)
            fields.add(100 to operationId)
        return mapOf(
            0 to commandCode,
            11 to password,
            *fields.toTypedArray()
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SetAutorelockRequest

        if (!password.contentEquals(other.password)) return false
        if (sensorAutorelockSeconds != other.sensorAutorelockSeconds) return false
        if (enable != other.enable) return false
        if (operationId != other.operationId) return false
        if (commandCode != other.commandCode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = password.contentHashCode()
        // A null seconds value and 0 seconds both contribute 0 to the hash, but equals still tells
        // them apart.
        result = 31 * result + (sensorAutorelockSeconds ?: 0)
        // Boolean.hashCode on the JVM gives 1231 for true and 1237 for false.
        result = 31 * result + enable.hashCode()
        result = 31 * result + (operationId ?: 0)
        result = 31 * result + commandCode
        return result
    }

    override fun toString(): String =
        "SetAutorelockRequest(password=${password.contentToString()}, " +
            "sensor_autorelock_seconds=$sensorAutorelockSeconds, enable=$enable, operation_id=$operationId)"
}
