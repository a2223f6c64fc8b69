package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message DebugCommandResponse {
 *    required int result = 11;
 *    optional bytes data = 12;
 *    optional int operation_id = 100;
 * }
 */
class DebugCommandResponse(
    val result: Int,
    val data: ByteArray?,
    override val operationId: Int?
) : Message, HasOperationId {

    val commandCode: Int = 304

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to result,
        12 to data,
        100 to operationId
    )
}
