/*
 * Writes one debug log line with the lock id and the time value each time it accepts a Disposable.
 * The Disposable itself is not read.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class SetTimeLogger(
    private val lockId: String,
    private val time: Long
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("setTime() = lockId: $lockId, time: $time")
    }
}
