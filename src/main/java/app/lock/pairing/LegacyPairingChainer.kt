package app.lock.pairing

import co.bratezo.legacy.ble.LegacyPairingData
import kotlin.jvm.internal.Lambda
import xg.v_2
import xg.z_2

// Stores the pairing data, then passes it on
class LegacyPairingChainer(
    private val controller: LockCommandController,
) : Lambda<z_2<out LegacyPairingData>>(1), (LegacyPairingData) -> z_2<out LegacyPairingData> {

    /**
     * v_2.t receives the same pairingData object given to savePairingData, not a reloaded copy.
     */
    override operator fun invoke(
        pairingData: LegacyPairingData,
    ): z_2<out LegacyPairingData> = controller.dbHelper
        .savePairingData(pairingData)
        .g(v_2.t(pairingData))
}
