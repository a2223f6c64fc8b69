/*
 * Commits the pairing on a V5 lock and passes the lock-key pair on once the lock confirms.
 * commitPairing receives the encoded current time converted to Int.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.util.encodeTimestamp
import io.reactivex.Single
import io.reactivex.functions.Function
import timber.log.Timber

internal object V5CommitMapper : Function<Pair<MergedLock, MergedKey>, Single<Pair<MergedLock,
        MergedKey>>> {

    override fun apply(t: Pair<MergedLock, MergedKey>): Single<Pair<MergedLock, MergedKey>> {
        return commitV5Pairing(t)
    }

    private fun commitV5Pairing(it: Pair<MergedLock, MergedKey>): Single<Pair<MergedLock, MergedKey>> {
        // The logged value comes from its own clock read, so it can differ from the time sent to
        // commitPairing below.
        Timber.d("Time: ${encodeTimestamp(System.currentTimeMillis())}")
        // A non-V5 lock throws ClassCastException. Once the commit completes, the same pair is
        // re-emitted unchanged.
        return (it.first as MergedLock.V5)
                .lock
                .commitPairing(encodeTimestamp(System.currentTimeMillis()).toInt())
                .andThen(Single.just(it))
    }
}
