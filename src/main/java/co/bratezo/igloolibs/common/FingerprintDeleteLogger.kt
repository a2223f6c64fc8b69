package co.bratezo.igloolibs.common

import io.reactivex.a.b_2
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Logs to identify a fingerprint function started
 */
internal object FingerprintDeleteLogger : Consumer<b_2> {

    override fun accept(t: b_2?) {
        logFingerprintDelete(t)
    }

    private fun logFingerprintDelete(disposable: b_2?) {
        Timber.a("deleteFingerprint()")
    }
}
