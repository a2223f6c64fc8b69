/*
 * Configures the lock's incorrect-PIN limit by handing enable, maxAttempts and the timeout to
 * setMaxIncorrectPin.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class SetMaxIncorrectPinAction(
    private val enable: Boolean,
    private val maxAttempts: Int?,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> CompletableSource {
    /**
     * Unlike the auto-relock action, a null maxAttempts is not replaced with a default here.
     */
    override fun invoke(lock: IglooLock): CompletableSource = lock.setMaxIncorrectPin(enable, maxAttempts, timeoutInSeconds)
}
