package lock.protocol.message

import protocol.Message

/**
 * message SetVolumeRequest {
 *    required bytes password = 11;
 *    required int volume = 12;
 *
 *    optional int operation_id = 100;
 * }
 */
class SetVolumeRequest(
    val password: ByteArray,
    val volume: Int,
    val operationId: Int?
) : Message {

    val commandCode: Int = 33

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to password,
        12 to volume,
        100 to operationId
    )
}
