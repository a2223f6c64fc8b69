/*
 * Writes one debug log line with the lock id each time it accepts a Disposable. The Disposable
 * itself is never read.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class StartDfuLogger(
    private val lockId: String
) : Consumer<Disposable> {

    override fun accept(disposable: Disposable) = log(disposable)

    fun log(disposable: Disposable) {
        Timber.d("startDfu() = lockId: $lockId")
    }
}
