/*
 * Encodes pairing data with the lock's serverDataObjectHandler under the given characteristic and
 * wraps the already computed string in a Single.
 */
package co.bratezo.ble.lock

import app.lock.status.PairingDataV5
import io.reactivex.Single
import io.reactivex.SingleSource

class StringCharacteristicReader(
        val lock: IglooLock,
        val characteristic: String
) : (PairingDataV5) -> SingleSource<out String> {

    override fun invoke(it: PairingDataV5): SingleSource<out String> {
        return Single.just(lock.serverDataObjectHandler.encode(it, characteristic))
    }
}
