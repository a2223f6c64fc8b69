package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.Notification
import io.reactivex.functions.Predicate

/**
 * Lets through only [Notification.CardAdded] notifications that carry a card uid.
 */
internal object CardAddedFilter : Predicate<Notification> {

    override fun test(t: Notification): Boolean = t.let {
        // The type check comes first so that cardUid is read through the smart cast to CardAdded.
        it is Notification.CardAdded && it.cardUid != null
    }
}
