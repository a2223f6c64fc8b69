/*
 * Consumer<Disposable> run at subscribe time that logs the lock id under an isLockOpen() message
 * at debug level; the Disposable is unused.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class IsLockOpenLogger(private val lockId: String) : Consumer<Disposable> {

    override fun accept(t: Disposable) {
        logLockOpenStart(t)
    }

    private fun logLockOpenStart(disposable: Disposable) {
        Timber.d("isLockOpen() = lockId: $lockId")
    }
}
