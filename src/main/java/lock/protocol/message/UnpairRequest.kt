package lock.protocol.message

import protocol.Message

/**
 * message UnpairRequest {
 *    required bytes password = 11;
 *    optional bool replace_all = 12;
 *
 *    optional int operation_id = 100;
 * }
 */
class UnpairRequest(
    val password: ByteArray,
    val replaceAll: Boolean?,
    val operationId: Int?
) : Message {

    val commandCode: Int = 15

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to password,
        12 to replaceAll,
        100 to operationId
    )
}
