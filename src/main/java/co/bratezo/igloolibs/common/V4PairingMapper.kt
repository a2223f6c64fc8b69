/*
 * Wraps each LegacyPairingData in MergedPairingData.V4 and pairs it with the lock given at
 * construction, so later steps get both halves as one Pair typed for V4.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.model.MergedPairingData
import co.bratezo.legacy.ble.LegacyPairingData
import io.reactivex.functions.Function

internal class V4PairingMapper(
        private val lock: MergedLock
) : Function<LegacyPairingData, Pair<MergedLock.V4, MergedPairingData.V4>> {

    override fun apply(t: LegacyPairingData): Pair<MergedLock.V4, MergedPairingData.V4> {
        return createV4Pairing(t)
    }

    // The lock is paired as given; only the pair's declared type is narrowed.
    @Suppress("UNCHECKED_CAST")
    private fun createV4Pairing(it: LegacyPairingData) =
            Pair(lock, MergedPairingData.V4(it)) as Pair<MergedLock.V4, MergedPairingData.V4>
}
