package co.bratezo.ble.lock

import io.reactivex.Observable
import io.reactivex.SingleSource
import ble.support.ByteUtils

/**
 * Writes the challenge received in step 1 of the connection and waits for the lock's answer.
 */
class ChallengeResponseMapper(val lock: IglooLock) : (ByteArray) -> SingleSource<out ByteArray> {

    override fun invoke(step1: ByteArray): SingleSource<out ByteArray> {
        ByteUtils.bytesToHex(step1)

        // merge listens for the answer while writing, so a quick reply isn't missed; the write
        // emits no items.
        return Observable.merge(lock.writePayload(step1).toObservable<ByteArray>(), lock.payloadSubject.hide().take(1)).firstOrError()
    }
}
