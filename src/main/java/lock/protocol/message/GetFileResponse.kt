package lock.protocol.message

import protocol.HasOperationId
import protocol.Message

/**
 * message GetFileResponse {
 *    required int result = 11;
 *    optional int file_size = 12;
 *    optional int pack_size = 13;
 *    optional int file_crc = 14;
 *    optional int pack_index = 15;
 *    optional bytes data = 16;
 *    optional int operation_id = 100;
 * }
 */
class GetFileResponse(
    val result: Int,
    val fileSize: Int?,
    val packSize: Int?,
    val fileCrc: Int?,
    val packIndex: Int?,
    val data: ByteArray?,
    override val operationId: Int?
) : Message, HasOperationId {

    val commandCode: Int = 98

    /** Null fields are left out when the map is encoded. */
    override fun toParams(): Map<Int, Any?> = mapOf(
        0 to commandCode,
        11 to result,
        12 to fileSize,
        13 to packSize,
        14 to fileCrc,
        15 to packIndex,
        16 to data,
        100 to operationId
    )
}
