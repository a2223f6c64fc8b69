package app.lock.command

import codec.fromBase64
import co.bratezo.ble.lock.IglooLock
import xg.f_2

internal class DeregisterCardAction(
    private val encodedCardId: String,
    private val timeoutInSeconds: Int?
) : (IglooLock) -> f_2 {
    /**
     * The card id arrives as Base64 text and is decoded to bytes only when invoke runs.
     */
    override fun invoke(lock: IglooLock): f_2 = lock.deregisterCard(encodedCardId.fromBase64(), timeoutInSeconds)
}
