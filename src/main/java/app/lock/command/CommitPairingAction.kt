package app.lock.command

import app.retry.TimeUnits
import co.bratezo.ble.lock.IglooLock
import xg.f_2

internal class CommitPairingAction(
    private val timeInSeconds: Long?,
) : (IglooLock) -> f_2 {

    /**
     * A null time falls back to TimeUnits.millisToSeconds of now, then toInt.
     */
    override fun invoke(lock: IglooLock) =
        lock.commitPairing(
            (timeInSeconds ?: TimeUnits.millisToSeconds(System.currentTimeMillis())).toInt(),
        )
}
