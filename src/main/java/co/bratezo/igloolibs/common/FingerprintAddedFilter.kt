/*
 * Predicate that passes only FingerprintAdded notifications; FingerprintAddedHandler casts every
 * notification it gets, so it needs this filter ahead of it.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.lock.Notification
import io.reactivex.functions.Predicate

internal object FingerprintAddedFilter : Predicate<Notification?> {
    override fun test(t: Notification): Boolean {
        return isFingerprintAdded(t)
    }

    private fun isFingerprintAdded(it: Notification?) = (it is Notification.FingerprintAdded)
}
