/*
 * Writes one debug log line with the lock id, enable flag and relock seconds each time it accepts
 * a Disposable. The Disposable itself is never read, and a null seconds value prints as null.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class AutoRelockLogger(
    private val lockId: String,
    private val enable: Boolean,
    private val sensorRelockInSeconds: Int?
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("setAutoRelock() = lockId: $lockId, enable: $enable, sensorRelockInSeconds: $sensorRelockInSeconds")
    }
}
