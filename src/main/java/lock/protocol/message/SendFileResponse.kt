package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message SendFileResponse {
 *    required int result = 11;
 *    optional int pack_size = 12;
 *    optional int operation_id = 100;
 * }
 */
class SendFileResponse(
    val result: Int,
    val packSize: Int?,
    override val operationId: Int?
) : Message, HasOperationId {

    val commandCode: Int = 96

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to result,
        12 to packSize,
        100 to operationId
    )
}
