/*
 * Connects the given lock by decoding the credentials stored for lockName through its
 * serverDataObjectHandler and passing them, with the context, to lock.connect, whose stream is
 * returned unchanged.
 */
package co.bratezo.ble.lock

import android.content.Context
import io.reactivex.ObservableSource

internal class LockConnectHandler(
    private val lock: IglooLock,
    private val lockName: String,
    private val context: Context,
) : (Long) -> ObservableSource<out IglooLock> {

    override fun invoke(variableScanTimeInSeconds: Long): ObservableSource<out IglooLock> {
        val lockCredentials = lock.serverDataObjectHandler.decodeKeys(lockName)
        return lock.connect(context, lockCredentials)
    }
}
