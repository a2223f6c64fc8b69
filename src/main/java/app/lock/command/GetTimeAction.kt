package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.z_2

/**
 * A null timeout is passed through unchanged to getTime.
 */
internal class GetTimeAction(private val timeoutInSeconds: Int?) : (IglooLock) -> z_2<Long> {
    override fun invoke(lock: IglooLock): z_2<Long> = lock.getTime(timeoutInSeconds)
}
