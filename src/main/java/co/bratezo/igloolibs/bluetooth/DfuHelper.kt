package co.bratezo.igloolibs.bluetooth

import android.content.Context
import co.bratezo.ble.dfu.DfuManager
import co.bratezo.ble.dfu.DfuPackage
import co.bratezo.ble.lock.IglooLock
import co.bratezo.igloolibs.api.SecureApi
import co.bratezo.igloolibs.db.DbHelper
import com.google.gson.JsonObject
import igloo.dfu.DfuController
import igloo.dfu.FirmwareFile
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The firmware update steps that ask the back end: whether a lock's firmware is out of date, which
 * package it gets, and running the update with the downloaded package.
 */
class DfuHelper(private val secureApi: SecureApi) {

    /**
     * Asks the back end for the lock's current and latest firmware. Emits whether the latest is
     * newer than the current one, and the latest firmware's name. With [allowPatch] patch
     * releases count as the latest too.
     */
    fun checkDfuNeeded(lockId: String, allowPatch: Boolean, dbHelper: DbHelper): Single<Pair<Boolean, String?>> =
        secureApi.getFirmware(lockId, allowPatch).map { firmware ->
            val current = firmware.get("currentVersion")?.takeUnless { it.isJsonNull }?.asString
            val latest = firmware.get("firmwareVersion")?.takeUnless { it.isJsonNull }?.asString
            val needed = latest != null && (current == null || compareVersions(latest, current) > 0)
            Pair(needed, firmware.get("firmwareName")?.takeUnless { it.isJsonNull }?.asString)
        }

    /** The firmware the lock gets: the back end's answer with its name and version. */
    fun retrieveDfuPackage(lockId: String, allowPatch: Boolean, dbHelper: DbHelper): Single<JsonObject> =
        secureApi.getFirmware(lockId, allowPatch)

    /**
     * Runs the update with [dfuPackage] through [dfuController], emitting the progress in percent.
     * On completion the package's name is handed to [onFirmwareName].
     */
    internal fun start(
        context: Context,
        lock: IglooLock,
        lockId: String,
        key: String,
        dfuPackage: DfuPackage,
        dfuController: DfuController<*>,
        dbHelper: DbHelper,
        onFirmwareName: (String) -> Unit,
    ): Observable<Int> =
        dfuController.connectAndUpdate(lock, dfuPackage.file, key)
            .map { it.percent }
            .doOnComplete { onFirmwareName(dfuPackage.name) }

    private fun compareVersions(a: String, b: String): Int {
        val left = a.split('.').map { it.toIntOrNull() ?: 0 }
        val right = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(left.size, right.size)) {
            val diff = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }
}

/**
 * Downloads the package that [firmware] names from the back end and returns it ready for the DFU
 * service. [onProgress], when given, hears the download's end (100).
 */
internal fun downloadDfuPackage(
    firmware: Single<JsonObject>,
    secureApi: SecureApi,
    lockId: String,
    lock: () -> IglooLock,
    onProgress: ((Int) -> Unit)?,
    dfuManager: DfuManager,
    key: String,
    dbHelper: DbHelper,
): Single<DfuPackage> =
    firmware.flatMap { info ->
        val version = info.get("firmwareVersion").asString
        secureApi.downloadFirmware(lockId, version).map { pkg ->
            onProgress?.invoke(100)
            DfuPackage(
                info.get("firmwareName").asString,
                version,
                FirmwareFile.Builder()
                    .firmware(android.util.Base64.decode(pkg.get("data").asString, android.util.Base64.NO_WRAP))
                    .checksum(pkg.get("checksum")?.takeUnless { it.isJsonNull }?.asString)
                    .build(),
            )
        }
    }
