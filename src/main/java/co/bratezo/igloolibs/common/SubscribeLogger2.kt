/*
 * Subscribe-time consumer that logs its label at debug level when a subscription starts; the
 * received Disposable is not used.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class SubscribeLogger2(
        private val label: String
) : Consumer<Disposable> {

    override fun accept(t: Disposable) {
        logSubscribe(t)
    }

    private fun logSubscribe(disposable: Disposable) {
        Timber.d("Subscribe: $label")
    }
}
