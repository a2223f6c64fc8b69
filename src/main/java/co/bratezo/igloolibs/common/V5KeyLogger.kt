/*
 * Logs the MergedKey of a lock-key pair at debug level through the key's toString, once it has
 * come back from the server; the lock is not logged.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.functions.Consumer
import timber.log.Timber

internal object V5KeyLogger : Consumer<Pair<MergedLock, MergedKey>> {

    override fun accept(t: Pair<MergedLock, MergedKey>) {
        logV5Key(t)
    }

    private fun logV5Key(pair: Pair<MergedLock, MergedKey>) {
        Timber.d("Successfully got V5 key from server: ${pair.second}")
    }
}
