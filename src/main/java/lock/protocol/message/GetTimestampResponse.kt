package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message GetTimestampResponse {
 *    required int result = 11;
 *    optional long timestamp = 12;
 *    optional int operation_id = 100;
 * }
 */
class GetTimestampResponse(
    val result: Int,
    val longTimestamp: LongTimestamp?,
    override val operationId: Int?
) : Message, HasOperationId {

    val commandCode: Int = 28

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to result,
        12 to longTimestamp?.timestamp,
        100 to operationId
    )
}
