/*
 * Asks a given lock for its power state, with an optional timeout, and returns the SingleSource
 * that emits one PowerState.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import app.lock.status.PowerState
import io.reactivex.SingleSource

internal class GetPowerStateAction(private val timeoutInSeconds: Int?) : (IglooLock) -> SingleSource<PowerState> {
    override fun invoke(lock: IglooLock): SingleSource<PowerState> = lock.getPowerState(timeoutInSeconds)
}
