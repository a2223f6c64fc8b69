/*
 * Stateless subscription logger that writes a fixed addFingerprint() line, with no parameters, to
 * the Timber debug log.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs addFingerprint() calls
 */
internal object FingerprintLogger: Consumer<Disposable> {
    override fun accept(it: Disposable) {
        Timber.d("addFingerprint()")
    }
}
