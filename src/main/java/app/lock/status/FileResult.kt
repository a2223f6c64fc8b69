package app.lock.status

/**
 * What a file command's reply holds: the size, CRC and pack size of the file being moved, and the
 * pack of data that came with it. Fields the reply leaves out are null.
 */
class FileResult(
    val data: ByteArray? = null,
    val fileSize: Int? = null,
    val fileCrc: Int? = null,
    val packSize: Int? = null
)
