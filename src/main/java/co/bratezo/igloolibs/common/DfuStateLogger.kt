/*
 * Writes a debug log line naming the lock id each time it accepts a Disposable; the Disposable
 * itself is neither read nor disposed.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

/**
 * Acts as a peek for logging purpose
 */
internal class DfuStateLogger(
    private val lockId: String
) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        logDfuStateCheck(t)
    }

    private fun logDfuStateCheck(disposable: Disposable?) {
        val log = "checkDfuStateReady() = lockId: $lockId"
        Timber.d(log)
    }
}
