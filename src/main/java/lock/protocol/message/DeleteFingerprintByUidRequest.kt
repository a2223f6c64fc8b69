package lock.protocol.message

import protocol.Message

/**
 * message DeleteFingerprintByUidRequest {
 *    optional bytes password = 11;
 *    optional int uid = 12;
 *
 *    optional int operation_id = 100;
 * }
 */
class DeleteFingerprintByUidRequest(
    val password: ByteArray?,
    val uid: Int?,
    val operationId: Int?
) : Message {

    val commandCode: Int = 79

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to password,
        12 to uid,
        100 to operationId
    )
}
