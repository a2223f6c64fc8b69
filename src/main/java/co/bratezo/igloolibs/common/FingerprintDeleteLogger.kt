/*
 * Logs a fixed debug line through Timber whenever it is handed a Disposable, with no lock or
 * fingerprint details in the message.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs to identify a fingerprint function started
 */
internal object FingerprintDeleteLogger : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logFingerprintDelete(t)
    }

    private fun logFingerprintDelete(disposable: Disposable?) {
        Timber.d("deleteFingerprint()")
    }
}
