package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import io.reactivex.functions.Function

/**
 * Turns the string returned by V5 pairing into pairing data. The lock must be V5, because the
 * generic cast is unchecked at runtime.
 */
internal class V5PairingDataParser(
        private val lock: MergedLock
) : Function<String, Pair<MergedLock.V5, MergedPairingData.V5>> {

    override fun apply(t: String): Pair<MergedLock.V5, MergedPairingData.V5> {
        return parseV5PairingData(t)
    }

    // The lock is paired as given; only the pair's declared type is narrowed.
    @Suppress("UNCHECKED_CAST")
    private fun parseV5PairingData(it: String) =
            Pair(lock, MergedPairingData.V5.fromBleSdk(it)) as Pair<MergedLock.V5, MergedPairingData.V5>

}
