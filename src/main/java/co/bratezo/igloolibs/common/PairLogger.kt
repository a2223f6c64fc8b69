/*
 * Subscribe-time consumer that logs the arguments of a pair() call at debug level. A null listings
 * or numberOfLockLanding prints as "null" through the string templates; the Disposable is unused.
 */
package co.bratezo.igloolibs.common

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class PairLogger(
        private val lockName: String,
        private val listings: List<Any>?,
        private val numberOfLockLanding: Int?
) : Consumer<Disposable> {

    override fun accept(t: Disposable) {
        logPair(t)
    }

    private fun logPair(disposable: Disposable) {
        Timber.d(
                "pair() = " +
                        "lockName: $lockName, " +
                        "listings: $listings, " +
                        "numberOfLockLanding: $numberOfLockLanding"
        )
    }
}
