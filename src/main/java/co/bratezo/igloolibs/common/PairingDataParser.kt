/*
 * PairLockWithTimeout uses this to combine the V5 lock with pairing data parsed from the pair
 * call's string, so both travel on together.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import io.reactivex.functions.Function

internal class PairingDataParser(private val lock: MergedLock.V5) : Function<String, Pair<MergedLock.V5, MergedPairingData.V5>> {

    override fun apply(t: String): Pair<MergedLock.V5, MergedPairingData.V5> = parsePairingData(t)

    fun parsePairingData(it: String): Pair<MergedLock.V5, MergedPairingData.V5> = Pair(lock, MergedPairingData.V5.fromBleSdk(it))
}
