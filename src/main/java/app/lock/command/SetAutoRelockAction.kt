/*
 * Applies an auto-relock setting to a given lock and returns the CompletableSource from
 * setAutoRelock.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class SetAutoRelockAction(
    private val enable: Boolean,
    private val relockTimeInSeconds: Int?,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> CompletableSource {
    override fun invoke(lock: IglooLock): CompletableSource {
        // A missing relock time is sent as 0; for example, enable false with a null time calls
        // setAutoRelock(false, 0, timeout).
        return lock.setAutoRelock(enable, relockTimeInSeconds ?: 0, timeoutInSeconds)
    }
}
