package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

internal class SetAutoRelockAction(
    private val enable: Boolean,
    private val relockTimeInSeconds: Int?,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> f_2 {
    override fun invoke(lock: IglooLock): f_2 {
        // A null relock time is sent as 0, while a null timeout stays null.
        return lock.setAutoRelock(enable, relockTimeInSeconds ?: 0, timeoutInSeconds)
    }
}
