package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

/**
 * Deletes the given pin; a null timeout is passed through unchanged.
 */
internal class DeletePinAction(
    private val pin: String,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> f_2 {
    override fun invoke(lock: IglooLock): f_2 = lock.deletePin(pin, timeoutInSeconds)
}
