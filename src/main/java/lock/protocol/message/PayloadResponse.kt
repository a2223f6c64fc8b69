package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message PayloadResponse {
 *    required int result_code = 11;
 *    optional bytes payload = 12;
 *    optional int operation_id = 100;
 * }
 */
class PayloadResponse(
    val resultCode: Int,
    val payload: ByteArray?,
    override val operationId: Int?
) : Message, HasOperationId {

    val commandCode: Int = 304

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to resultCode,
        12 to payload,
        100 to operationId
    )
}
