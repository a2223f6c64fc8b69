/*
 * Queries a lock's clock, with an optional timeout, by returning the SingleSource of a Long from
 * getTime.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.SingleSource

internal class GetTimeAction(private val timeoutInSeconds: Int?) : (IglooLock) -> SingleSource<Long> {
    override fun invoke(lock: IglooLock): SingleSource<Long> = lock.getTime(timeoutInSeconds)
}
