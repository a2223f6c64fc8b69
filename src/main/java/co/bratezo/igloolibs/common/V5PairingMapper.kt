/*
 * Starts pairing a V5 lock from daylight-savings data. The default offset and the V5 ranges from
 * the DaylightSavingsArray go to pair, and the Single it returns emits a String. Any lock that is
 * not V5 throws ClassCastException.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DaylightSavingsArray
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.Single
import io.reactivex.functions.Function

internal class V5PairingMapper(
        private val lock: MergedLock
) : Function<DaylightSavingsArray, Single<String>> {

    override fun apply(t: DaylightSavingsArray): Single<String> {
        return pairV5Lock(t)
    }

    private fun pairV5Lock(daylightSavings: DaylightSavingsArray): Single<String> {
        return (lock as MergedLock.V5).lock.pair(
                null,
                daylightSavings.default_offset,
                null,
                daylightSavings.getV5Ranges(),
                null,
                ""
        )
    }
}
