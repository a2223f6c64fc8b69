/*
 * Turns a command-result pair into a Single of LegacyPairingData. A Throwable in the second slot
 * becomes the error, a null result becomes a CommandDeliveryException, and any other value is cast
 * to LegacyPairingData.
 */
package app.ble.v4

import co.bratezo.legacy.ble.Exception.CommandDeliveryException
import co.bratezo.legacy.ble.LegacyPairingData
import io.reactivex.Single
import io.reactivex.functions.Function

object PairingResultMapper : Function<Pair<BleCommand, Any?>, Single<LegacyPairingData>> {
    override fun apply(it: Pair<BleCommand, Any?>): Single<LegacyPairingData> {
        return if (it.second is Throwable) {
            Single.error(it.second as Throwable)
        } else if (it.second == null) {
            Single.error(CommandDeliveryException("Missing return value."))
        } else {
            Single.just(it.second as LegacyPairingData)
        }
    }
}
