package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

/**
 * Unlike setAutoRelock, a null maxAttempts is passed through rather than replaced by 0.
 */
internal class SetMaxIncorrectPinAction(
    private val enable: Boolean,
    private val maxAttempts: Int?,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> f_2 {
    override fun invoke(lock: IglooLock): f_2 = lock.setMaxIncorrectPin(enable, maxAttempts, timeoutInSeconds)
}
