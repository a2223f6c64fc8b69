package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

/**
 * Stores an optional value and asks the given lock to generate its PR key CSR, returning that
 * completable.
 */
class PrKeyCsrGenerator(
    private val value: Int?,
) : (IglooLock) -> CompletableSource {
    override operator fun invoke(lock: IglooLock): CompletableSource {
        return lock.generatePrKeyCSR(value)
    }
}
