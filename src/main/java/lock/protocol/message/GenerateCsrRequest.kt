package lock.protocol.message

import protocol.Message

/**
 * message GenerateCsrRequest {
 *    required bytes password = 11;
 *
 *    optional int operation_id = 100;
 * }
 */
class GenerateCsrRequest(
    val password: ByteArray,
    val operationId: Int?
) : Message {

    val commandCode: Int = 93

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to password,
        100 to operationId
    )
}
