/*
 * Starts pairing on a V5 lock and parses the SDK's result into the lock plus its pairing data. It
 * fails if that takes longer than 25 seconds.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import io.reactivex.Single
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

internal object PairLockWithTimeout : Function<MergedLock, Single<Pair<MergedLock.V5, MergedPairingData.V5>>> {

    override fun apply(t: MergedLock): Single<Pair<MergedLock.V5, MergedPairingData.V5>> = pairV5Lock(t)

    fun pairV5Lock(lock: MergedLock): Single<Pair<MergedLock.V5, MergedPairingData.V5>> {

        // This throws synchronously from apply, so inside flatMap it becomes an error signal. V4
        // locks cannot pair here.
        if (lock !is MergedLock.V5)
            throw WrapperException.OperationNotSupported("Not supported on V4.")

        // The 25-second limit covers the pair call and the parsing. When it expires, RxJava raises
        // java.util.concurrent.TimeoutException.
        return lock.lock.pair(null, null, null, emptyList(), null)
            .map(PairingDataParser(lock))
            .timeout(25, TimeUnit.SECONDS)
    }
}
