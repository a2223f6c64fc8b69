package app.connectivity

import co.bratezo.ble.lock.utils.CRC16XMODEM
import crc.Checksum

/** The CRC kinds a file transfer can be checked with. */
enum class Logger {
    XMODEM
}

/** Computes a CRC over the first size bytes of the data. */
interface CrcCalculator {
    fun calculate(data: ByteArray, size: Int): Int
}

/** A [CrcCalculator] over one of the project's [Checksum] implementations. */
class CrcChecker private constructor(private val checksum: Checksum) : CrcCalculator {

    override fun calculate(data: ByteArray, size: Int): Int = checksum.checksum(data, size)

    companion object {
        fun create(kind: Logger): CrcCalculator = when (kind) {
            Logger.XMODEM -> CrcChecker(CRC16XMODEM())
        }
    }
}
