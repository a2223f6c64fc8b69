/*
 * Subscribe-time consumer that logs the lock id under a lock() message at debug level; the
 * Disposable it receives is not used.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class LockLogger(
        private val lockId: String
) : Consumer<Disposable> {

    override fun accept(t: Disposable) {
        logLockStart(t)
    }

    private fun logLockStart(disposable: Disposable) {
        Timber.d("lock() = lockId: $lockId")
    }

}
