package igloo.dfu

/**
 * A firmware package (the zip the DFU service sends) and its checksum.
 */
class FirmwareFile private constructor(val data: ByteArray, val checksum: String?) {

    class Builder {
        private var firmware: ByteArray = ByteArray(0)
        private var checksum: String? = null

        fun firmware(firmware: ByteArray) = apply { this.firmware = firmware }

        fun checksum(checksum: String?) = apply { this.checksum = checksum }

        fun build() = FirmwareFile(firmware, checksum)
    }
}
