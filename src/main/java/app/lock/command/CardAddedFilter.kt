/*
 * Lets through only card-added notifications that carry a non-null card UID; any other
 * notification yields false.
 */
package app.lock.command

import co.bratezo.ble.lock.Notification

object CardAddedFilter : (Notification) -> Boolean {
    override operator fun invoke(it: Notification): Boolean {
        return (it as? Notification.CardAdded)?.cardUid != null
    }
}
