/*
 * Writes one debug log line with the lock id, enable flag and relock alarm seconds each time it
 * accepts a Disposable. A null seconds value prints as null.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class RelockAlarmLogger(
    private val lockId: String,
    private val enable: Boolean,
    private val seconds: Int?
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("setRelockAlarm() = lockId: $lockId, enable: $enable, seconds: $seconds")
    }
}
