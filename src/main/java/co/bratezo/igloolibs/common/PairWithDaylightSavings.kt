/*
 * Starts pairing with daylight-saving data: the array's default offset and V5 ranges go into the
 * lock's pair call, which yields the SDK's raw string result.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.DaylightSavingsArray
import co.bratezo.igloolibs.model.MergedLock
import io.reactivex.Single
import io.reactivex.functions.Function

internal class PairWithDaylightSavings(private val lock: MergedLock) : Function<DaylightSavingsArray, Single<String>> {

    override fun apply(t: DaylightSavingsArray): Single<String> = pairWithOffset(t)

    fun pairWithOffset(daylightSavings: DaylightSavingsArray): Single<String> {
        // This is an unchecked cast, so a lock that is not V5 throws ClassCastException.
        return (lock as MergedLock.V5).lock
            .pair(
                null,
                daylightSavings.default_offset,
                null,
                daylightSavings.getV5Ranges(),
                null,
                ""
            )
    }
}
