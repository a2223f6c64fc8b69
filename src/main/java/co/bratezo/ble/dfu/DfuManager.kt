package co.bratezo.ble.dfu

import android.content.Context
import co.bratezo.ble.lock.IglooLock
import igloo.dfu.DfuController
import io.reactivex.Single

/**
 * Reads what a firmware update needs to know about a lock: its firmware version and its device info.
 */
class DfuManager private constructor(private val context: Context) {

    class Builder {
        fun build(context: Context) = DfuManager(context)
    }

    /** Connects with [key] and reads the lock's firmware version, as dotted numbers; the connection ends after. */
    fun getFirmwareVersion(lock: IglooLock, key: String): Single<String> =
        lock.connectByStringKey(context, key)
            .flatMapSingle { it.getFirmwareVersion() }
            .firstOrError()
            .map { bytes -> bytes.joinToString(".") { (it.toInt() and 0xFF).toString() } }

    /** The lock's advertising data, which tells its hardware to the back end. */
    fun getDeviceInfo(lock: IglooLock): String =
        DfuController.Builder().build(context).formatAdvertisingData(lock)
}
