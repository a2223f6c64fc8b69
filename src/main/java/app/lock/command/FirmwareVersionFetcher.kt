package app.lock.command

import app.codec.startsWithAny
import app.firmware.FirmwareData
import co.bratezo.ble.lock.IglooLock
import xg.v_2
import xg.z_2

class FirmwareVersionFetcher(
    private val value: Int?,
    private val bleLockClient: BleLockClient,
) : (IglooLock) -> z_2<out FirmwareData> {
    override operator fun invoke(lock: IglooLock): z_2<out FirmwareData> {
        // Old-protocol locks skip the version query when they are below 1.3 with a listed name
        // prefix. For example, 1.2 skips, while 1.3 and 2.0 query the lock.
        val firmwareVersionSingle = if (
            lock.protocolMajorVersion == 1 &&
            lock.protocolMinorVersion < 3 &&
            lock.name.startsWithAny(false, "IGB4", "IGK3", "IGP1", "IGM2", "IGM3")
        ) {
            kn.a_2.d("Lock not supported. Cause protocolMajor == 1 && protocolMinor < 3.")
            v_2.t("")
        } else {
            lock.getFirmwareVersion(value)
                .l { FirmwareVersionLogger(lock).logFirmwareVersion(it) }
                .o { FirmwareVersionParser.invoke(it) }
        }

        // Both paths end in FirmwareData, so skipped locks still get one, with an empty
        // firmwareVersion.
        return firmwareVersionSingle.o { FirmwareInfoBuilder(bleLockClient, lock)(it) }
    }
}
