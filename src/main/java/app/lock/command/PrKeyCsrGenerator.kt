package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

/**
 * Passes value, null included, unchanged to generatePrKeyCSR on the given lock.
 */
class PrKeyCsrGenerator(
    private val value: Int?,
) : (IglooLock) -> f_2 {
    override operator fun invoke(lock: IglooLock): f_2 {
        return lock.generatePrKeyCSR(value)
    }
}
