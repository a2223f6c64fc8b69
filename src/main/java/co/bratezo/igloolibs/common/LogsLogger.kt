/*
 * Writes the lock id for getLogs() to the debug log when handed the subscription Disposable, which
 * it ignores.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class LogsLogger(private val lockId: String): Consumer<Disposable> {
    override fun accept(t: Disposable) {
        Timber.d("getLogs() = lockId: $lockId")
    }
}
