/*
 * Holds a PIN and an optional timeout and, when invoked with a lock, returns the CompletableSource
 * from lock.deletePin.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class DeletePinAction(
    private val pin: String,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> CompletableSource {
    override fun invoke(lock: IglooLock): CompletableSource = lock.deletePin(pin, timeoutInSeconds)
}
