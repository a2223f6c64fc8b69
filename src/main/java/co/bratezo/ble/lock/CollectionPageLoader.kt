/*
 * Starts pairing on the lock with the daylight-saving times and Unix time from the input pair,
 * leaving master PIN, admin password and country code unset.
 */
package co.bratezo.ble.lock

import app.lock.status.DaylightSavings
import app.lock.status.PairingDataV5
import io.reactivex.SingleSource

internal class CollectionPageLoader(private val lock: IglooLock) :
    (Pair<Collection<DaylightSavings>, Int?>) -> SingleSource<PairingDataV5> {
    /**
     * The pair's first value supplies dstTimes and its second, which may be null, supplies
     * unixTime.
     */
    override operator fun invoke(location: Pair<Collection<DaylightSavings>, Int?>) =
        lock.startPairing(masterPin = null,
            adminPw = null,
            unixTime = location.second,
            dstTimes = location.first,
            countryCode = null)
}
