package app.lock.command

import co.bratezo.ble.lock.Notification
import xg.p_2

class CardAddedObserver(
    private val emitter: p_2<ByteArray?>,
) : (Notification) -> Unit {
    /**
     * Relies on CardAddedFilter upstream, because other notifications or a null cardUid would
     * throw.
     */
    fun onCardAdded(notification: Notification) {
        if (!emitter.isDisposed) {
            val cardUid = (notification as Notification.CardAdded).cardUid
            emitter.e(cardUid!!)
        }
    }

    override operator fun invoke(notification: Notification) {
        onCardAdded(notification)
    }
}
