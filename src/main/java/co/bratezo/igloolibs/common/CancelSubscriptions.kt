/*
 * Bundles two Disposable subscriptions into one Cancellable; cancel() disposes the first and then
 * the second, in constructor order.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Cancellable

internal class CancelSubscriptions(
        private val firstSubscription: Disposable,
        private val secondSubscription: Disposable
) : Cancellable {

    override fun cancel() {
        firstSubscription.dispose()
        secondSubscription.dispose()
    }
}
