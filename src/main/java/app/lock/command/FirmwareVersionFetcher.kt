/*
 * Reads a lock's firmware version as hex text, or uses an empty string for locks it skips, then
 * hands the text to FirmwareInfoBuilder to produce FirmwareData.
 */
package app.lock.command

import app.codec.startsWithAny
import app.firmware.FirmwareData
import co.bratezo.ble.lock.IglooLock
import io.reactivex.Single
import io.reactivex.SingleSource

class FirmwareVersionFetcher(
    private val value: Int?,
    private val bleLockClient: BleLockClient,
) : (IglooLock) -> SingleSource<out FirmwareData> {
    override operator fun invoke(lock: IglooLock): SingleSource<out FirmwareData> {
        // The read is skipped only when all three tests hold. For example, protocol 1.2 with a
        // listed name prefix is skipped, while 1.3, 2.0, or 1.2 with an unlisted prefix still
        // reads the version.
        val firmwareVersionSingle = if (
            lock.protocolMajorVersion == 1 &&
            lock.protocolMinorVersion < 3 &&
            lock.name.startsWithAny(false, "IGB4", "IGK3", "IGP1", "IGM2", "IGM3")
        ) {
            timber.log.Timber.w("Lock not supported. Cause protocolMajor == 1 && protocolMinor < 3.")
            // The empty string still flows into FirmwareInfoBuilder, so skipped locks get
            // FirmwareData with an empty firmwareVersion instead of an error.
            Single.just("")
        } else {
            // The raw bytes pass through FirmwareVersionLogger, which builds a message without
            // logging it, before they are hex-encoded.
            lock.getFirmwareVersion(value)
                .doOnSuccess { FirmwareVersionLogger(lock).logFirmwareVersion(it) }
                .flatMap { FirmwareVersionParser.invoke(it) }
        }

        return firmwareVersionSingle.flatMap { FirmwareInfoBuilder(bleLockClient, lock)(it) }
    }
}
