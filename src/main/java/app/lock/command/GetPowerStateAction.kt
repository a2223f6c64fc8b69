package app.lock.command

import co.bratezo.ble.lock.IglooLock
import app.lock.status.PowerState
import xg.z_2

/**
 * A null timeout is passed through unchanged to getPowerState.
 */
internal class GetPowerStateAction(private val timeoutInSeconds: Int?) : (IglooLock) -> z_2<PowerState> {
    override fun invoke(lock: IglooLock): z_2<PowerState> = lock.getPowerState(timeoutInSeconds)
}
