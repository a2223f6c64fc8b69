package app.lock.command

import co.bratezo.ble.lock.IglooLock

class FirmwareVersionLogger(
    private val lock: IglooLock,
) : (ByteArray) -> Unit {
    /**
     * Receives the raw version bytes before FirmwareVersionParser converts them to hex.
     */
    fun logFirmwareVersion(bs: ByteArray) {
        // Builds the message only; it is not logged.
        "Success get firmware version from lock: ${lock.name} $bs"
    }

    override operator fun invoke(bs: ByteArray) {
        logFirmwareVersion(bs)
    }
}
