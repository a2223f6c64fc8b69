/*
 * Stateless singleton that unpairs the lock it is given and returns the resulting
 * CompletableSource.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.CompletableSource

internal object UnpairAction : (IglooLock) -> CompletableSource {
    override fun invoke(lock: IglooLock): CompletableSource = lock.unpair()
}
