package co.bratezo.ble.lock

import app.lock.status.PairingDataV5
import xg.v_2
import xg.z_2

internal class StringLookupMapper(private val lock: IglooLock, private val key: String) :
    (PairingDataV5) -> z_2<String> {
    /**
     * The key given at construction is paired with each incoming data object.
     */
    override operator fun invoke(data: PairingDataV5) = lock.serverDataObjectHandler.createDataObject(data, key).let(v_2::t)
}
