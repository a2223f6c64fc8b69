/*
 * Turns a stored encoded card id into a deregisterCard call on a lock and yields the
 * CompletableSource for it.
 */
package app.lock.command

import app.codec.fromBase64
import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal class DeregisterCardAction(
    private val encodedCardId: String,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> CompletableSource {
    /**
     * The id goes through fromBase64 inside invoke, so the conversion runs on each call rather
     * than once at construction.
     */
    override fun invoke(lock: IglooLock): CompletableSource = lock.deregisterCard(encodedCardId.fromBase64(), timeoutInSeconds)
}
