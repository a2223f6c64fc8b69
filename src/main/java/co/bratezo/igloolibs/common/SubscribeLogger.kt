/*
 * On subscribe, writes Subscribe followed by the lock id to the Timber debug log; the Disposable
 * itself is ignored.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs subscription
 */
internal class SubscribeLogger(private val lockId: String): Consumer<Disposable> {
    override fun accept(it: Disposable) {
        Timber.d("Subscribe: $lockId")
    }
}
