/*
 * Writes a payload to the lock, then marks it paired and clears pairingConnection.
 */
package co.bratezo.ble.lock

import co.bratezo.ble.error.Exception
import io.reactivex.Completable
import io.reactivex.CompletableSource

class PairingCompleteHandler(val lock: IglooLock) : (ByteArray) -> CompletableSource {

    override fun invoke(it: ByteArray): CompletableSource {
        // markPaired runs only after the write completes, so a failed write leaves both fields
        // unchanged.
        return lock.writePayload(it).andThen(Completable.fromAction { markPaired(lock) }) ?:
        throw Exception.ConnectionException("Must connect to device before attempting bluetooth operation.", null)
    }

    fun markPaired(lock: IglooLock) {
        lock.pairedStatus = true
        lock.pairingConnection = null
    }
}
