package co.bratezo.ble.lock

import app.lock.status.PairingDataV5
import io.reactivex.Single
import io.reactivex.SingleSource

/**
 * A variant of [StringCharacteristicReader] which passes an empty
 * characteristic name.
 */
class DefaultStringCharacteristicReader(
        val lock: IglooLock
        ) : (PairingDataV5) -> SingleSource<out String> {

    override fun invoke(it: PairingDataV5): SingleSource<out String> {
        // createServerData runs when invoke is called, so its exceptions escape invoke directly.
        return Single.just(lock.serverDataObjectHandler.encode(it, ""))
    }
}
