/*
 * Encodes pairing data with the lock's server data handler and the given key, then wraps the
 * resulting string in a Single.
 */
package co.bratezo.ble.lock

import app.lock.status.PairingDataV5
import io.reactivex.Single
import io.reactivex.SingleSource

internal class StringLookupMapper(private val lock: IglooLock, private val key: String) :
    (PairingDataV5) -> SingleSource<String> {
    /**
     * Encoding runs when invoke is called, not when the Single is subscribed.
     */
    override operator fun invoke(data: PairingDataV5) = lock.serverDataObjectHandler.encode(data, key).let { Single.just(it) }
}
