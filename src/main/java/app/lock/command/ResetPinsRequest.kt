package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.z_2

/**
 * Passes value, null included, unchanged to resetPins on the given lock.
 */
class ResetPinsRequest(
    private val value: Int?,
) : (IglooLock) -> z_2<out String> {
    override operator fun invoke(lock: IglooLock): z_2<out String> {
        return lock.resetPins(value)
    }
}
