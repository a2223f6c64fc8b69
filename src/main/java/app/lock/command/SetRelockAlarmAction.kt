package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

internal class SetRelockAlarmAction(
    private val enable: Boolean,
    private val timeout: Int?,
    private val alarmInSeconds: Int?
) : (IglooLock) -> f_2 {
    /**
     * Forwards all three arguments to setRelockAlarm unchanged, nulls included.
     */
    override fun invoke(lock: IglooLock): f_2 = lock
        .setRelockAlarm(
            enable,
            timeout,
            alarmInSeconds
        )
}
