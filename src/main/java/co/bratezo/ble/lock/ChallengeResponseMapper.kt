package co.bratezo.ble.lock

import rx.ObservableOps
import rx.SingleOutcome
import ble.support.ByteUtils

/**
 * Writes the challenge received in step 1 of the connection and waits for the lock's answer.
 */
class ChallengeResponseMapper(val lock: IglooLock) : (ByteArray) -> SingleOutcome<out ByteArray> {

    override fun invoke(step1: ByteArray): SingleOutcome<out ByteArray> {
        ByteUtils.bytesToHex(step1)

        // merge listens for the answer while writing, so a quick reply isn't missed; the write
        // emits no items.
        return ObservableOps.merge(lock.writePayload(step1).toObservable(), lock.payloadSubject.asObservable().firstOrError()).firstOrError()
    }
}
