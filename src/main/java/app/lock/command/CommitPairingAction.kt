/*
 * Commits pairing on a lock using the given seconds or, when null, the current time converted to
 * seconds.
 */
package app.lock.command

import app.retry.millisToSeconds
import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class CommitPairingAction(
    private val timeInSeconds: Long?,
) : (IglooLock) -> CompletableSource {

    /**
     * toInt keeps only the low 32 bits of the Long.
     */
    override fun invoke(lock: IglooLock) =
        lock.commitPairing(
            (timeInSeconds ?: millisToSeconds(System.currentTimeMillis())).toInt(),
        )
}
