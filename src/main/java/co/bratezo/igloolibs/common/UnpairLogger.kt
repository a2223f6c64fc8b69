/*
 * Writes one debug log line with the lock id and the lock landing count each time it accepts a
 * Disposable. A null count prints as null.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class UnpairLogger(
    private val lockId: String,
    private val numberOfLockLanding: Int?
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("unpair() = lockId: $lockId, numberOfLockLanding: $numberOfLockLanding")
    }
}
