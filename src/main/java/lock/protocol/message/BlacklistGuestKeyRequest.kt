package lock.protocol.message

import protocol.Message

/**
 * message BlacklistGuestKeyRequest {
 *    required bytes password = 11;
 *    required int key_id = 12;
 *    optional long start_time = 13;
 *    optional long end_time = 14;
 *
 *    optional int operation_id = 100;
 * }
 */
class BlacklistGuestKeyRequest(
    val password: ByteArray,
    val keyId: Int,
    val startTime: Long?,
    val endTime: Long?,
    val operationId: Int?
) : Message {

    val commandCode: Int = 57

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to password,
        12 to keyId,
        13 to startTime,
        14 to endTime,
        100 to operationId
    )
}
