/*
 * Holds a firmware-version reply of type 0x0058 whose three constructor fields are all nullable,
 * and exposes its operation id through HasOperationId. toParams always emits key 0 and adds each
 * other key only when its field is set. equals and hashCode handle the version array by content
 * and treat null as a value of its own.
 */
package lock.protocol.message

import java.util.Arrays
import protocol.HasOperationId
import protocol.Message

data class GetFirmwareVersionResponse(
        val result: Int?,
        val version: ByteArray?,
        val operation_id: Int?
) : Message, HasOperationId {

    /**
     * Maps the snake_case constructor field onto the interface property through a getter, so no
     * second copy is stored.
     */
    override val operationId: Int? get() = operation_id

    val type: Int = 0x0058

    override fun toParams(): Map<Int, Any?> {
        // Optional fields are appended after the fixed ones, only when set
        val optional = ArrayList<Pair<Int, Any?>>()
        // result goes under key 11, version under 12 and operation_id under key 100, each only when non-null.
        result?.also { optional.add(Pair(11, it)) }
        version?.also { optional.add(Pair(12, it)) }
        operation_id?.also { optional.add(Pair(100, it)) }
        return mapOf(0 to type, *optional.toTypedArray())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetFirmwareVersionResponse

        if (result != other.result) return false
        // Two null versions count as equal, while one null against a non-null array does not; two
        // arrays match by content rather than by identity.
        if (version != null) {
            if (other.version == null) return false
            if (!Arrays.equals(version, other.version)) return false
        } else if (other.version != null) return false
        if (operation_id != other.operation_id) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // A null result seeds the hash with 0. The this. prefix is needed because the local var
        // shadows the field.
        var result = this.result ?: 0
        result = 31 * result + (version?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (operation_id ?: 0)
        result = 31 * result + type
        return result
    }
}
