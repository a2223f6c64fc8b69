package lock.protocol.message

import protocol.Message

/**
 * message EnableAutoUnlockRequest {
 *    required bytes password = 11;
 *    optional bool enable = 12;
 *    optional int min_rssi = 13;
 *
 *    optional int operation_id = 100;
 * }
 */
class EnableAutoUnlockRequest(
    val password: ByteArray,
    val enable: Boolean?,
    val minRssi: Int?,
    val operationId: Int?
) : Message {

    val commandCode: Int = 55

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to password,
        12 to enable,
        13 to minRssi,
        100 to operationId
    )
}
