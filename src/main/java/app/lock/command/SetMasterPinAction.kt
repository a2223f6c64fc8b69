package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

/**
 * The pin string is forwarded as is; no format check happens here.
 */
internal class SetMasterPinAction(
    private val pin: String,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> f_2 {
    override fun invoke(lock: IglooLock): f_2 = lock.setMasterPin(pin, timeoutInSeconds)
}
