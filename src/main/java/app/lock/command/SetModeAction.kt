/*
 * Binds mode settings into a function that, given an IglooLock, returns its setMode Completable.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import co.bratezo.ble.lock.ModeType
import io.reactivex.CompletableSource

internal class SetModeAction(
    private val mode: ModeType,
    private val enabled: Boolean,
    private val value1: Int?,
    private val value2: Int?,
    private val value3: Int?,
    private val value4: Int?
) : (IglooLock) -> CompletableSource {
    /**
     * All four optional values go to the lock unchanged, nulls included, with no checking here.
     */
    override fun invoke(lock: IglooLock): CompletableSource = lock
        .setMode(
            mode,
            enabled,
            value1,
            value2,
            value3,
            value4
        )
}
