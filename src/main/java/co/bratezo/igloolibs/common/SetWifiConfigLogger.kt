/*
 * Writes a fixed debug line each time it accepts a Disposable. It records no arguments, so no wifi
 * settings appear in the log.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal object SetWifiConfigLogger : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("setWifiConfig()")
    }
}
