package igloo.dfu

import co.bratezo.ble.lock.IglooLock
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * What a DFU controller does for a lock: connect to it, read its advertising data, and run an update.
 */
internal interface DfuHandler {
    fun connect(lock: IglooLock, key: String): Completable

    fun formatAdvertisingData(lock: IglooLock): String

    fun connectAndUpdate(lock: IglooLock, `package`: FirmwareFile, key: String): Observable<DfuProgress>
}
