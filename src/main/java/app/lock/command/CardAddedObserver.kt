package app.lock.command

import co.bratezo.ble.lock.Notification
import io.reactivex.ObservableEmitter

/**
 * Pushes the UID of each added card into a byte-array emitter, but only while the emitter is not
 * disposed.
 */
class CardAddedObserver(
    private val emitter: ObservableEmitter<ByteArray?>,
) : (Notification) -> Unit {
    fun onCardAdded(notification: Notification) {
        if (!emitter.isDisposed) {
            // The notification must be a card-added notification with a UID, as CardAddedFilter
            // checks. Another type throws ClassCastException, and a null UID throws
            // NullPointerException at the !!.
            val cardUid = (notification as Notification.CardAdded).cardUid
            emitter.onNext(cardUid!!)
        }
    }

    override operator fun invoke(notification: Notification) {
        onCardAdded(notification)
    }
}
