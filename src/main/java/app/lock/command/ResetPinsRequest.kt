package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.SingleSource

/**
 * Stores an optional value and asks the given lock to reset its PINs, returning the lock's result
 * string.
 */
class ResetPinsRequest(
    private val value: Int?,
) : (IglooLock) -> SingleSource<out String> {
    override operator fun invoke(lock: IglooLock): SingleSource<out String> {
        return lock.resetPins(value)
    }
}
