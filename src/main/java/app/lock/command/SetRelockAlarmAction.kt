/*
 * Binds relock alarm settings into a function returning the lock's setRelockAlarm Completable.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class SetRelockAlarmAction(
    private val enable: Boolean,
    private val timeout: Int?,
    private val alarmInSeconds: Int?
) : (IglooLock) -> CompletableSource {
    /**
     * A null timeout or alarm value is forwarded to the lock unchanged.
     */
    override fun invoke(lock: IglooLock): CompletableSource = lock
        .setRelockAlarm(
            enable,
            timeout,
            alarmInSeconds
        )
}
