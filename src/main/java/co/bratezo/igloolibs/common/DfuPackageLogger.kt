/*
 * Accepts a Disposable, as a subscription callback would, and ignores it. It only logs the lock id
 * and debug flag at debug level.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class DfuPackageLogger(private val lockId: String, private val debug: Boolean) : Consumer<Disposable> {

    override fun accept(t: Disposable) = logRetrieve(t)

    fun logRetrieve(disposable: Disposable) = Timber.d("retrieveDfuPackage() = lockId: $lockId, debug: $debug")
}
