/*
 * Sets a lock's master PIN by forwarding the stored pin and timeout to setMasterPin and returning
 * its CompletableSource.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class SetMasterPinAction(
    private val pin: String,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> CompletableSource {
    override fun invoke(lock: IglooLock): CompletableSource = lock.setMasterPin(pin, timeoutInSeconds)
}
