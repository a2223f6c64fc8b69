package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message SetModeResponse {
 *    required int result = 11;
 *    optional int operation_id = 100;
 * }
 */
class SetModeResponse(
    val result: Int,
    override val operationId: Int?
) : Message, HasOperationId {

    val commandCode: Int = 112

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to result,
        100 to operationId
    )
}
