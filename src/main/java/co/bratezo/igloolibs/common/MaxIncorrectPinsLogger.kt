/*
 * Writes one debug log line with the lock id, enable flag and maximum incorrect PIN count each
 * time it accepts a Disposable. The Disposable is not read, and a null count prints as null.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class MaxIncorrectPinsLogger(
    private val lockId: String,
    private val enable: Boolean,
    private val maxIncorrectPins: Int?
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("setMaxIncorrectPins() = lockId: $lockId, enable: $enable, maxIncorrectPins: $maxIncorrectPins")
    }
}
