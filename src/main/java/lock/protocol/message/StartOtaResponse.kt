package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message StartOtaResponse {
 *    required int result = 11;
 *    optional int operation_id = 100;
 * }
 */
class StartOtaResponse(
    val result: Int,
    override val operationId: Int?
) : Message, HasOperationId {

    val commandCode: Int = 128

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to result,
        100 to operationId
    )
}
