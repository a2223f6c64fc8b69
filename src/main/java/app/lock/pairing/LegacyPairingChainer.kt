package app.lock.pairing

import co.bratezo.legacy.ble.LegacyPairingData
import kotlin.jvm.internal.Lambda
import io.reactivex.Single
import io.reactivex.SingleSource

// Stores the pairing data, then passes it on
class LegacyPairingChainer(
    private val controller: LockCommandController,
) : Lambda<SingleSource<out LegacyPairingData>>(1), (LegacyPairingData) -> SingleSource<out LegacyPairingData> {

    /**
     * Single.just receives the same pairingData object given to savePairingData, not a reloaded copy.
     */
    override operator fun invoke(
        pairingData: LegacyPairingData,
    ): SingleSource<out LegacyPairingData> = controller.dbHelper
        .savePairingData(pairingData)
        .andThen(Single.just(pairingData))
}
