/*
 * Error handler for a Completable chain: an InvalidStateException becomes a BluetoothException
 * with code 1003 that wraps the original, while every other error passes through unchanged as a
 * Completable error.
 */
package app.lock.command

import co.torvoto.core.error.WrapperException
import io.reactivex.Completable
import io.reactivex.CompletableSource

internal object InvalidStateErrorMapper : (Throwable) -> CompletableSource {
    override fun invoke(throwable: Throwable): CompletableSource {
        return if (throwable is co.bratezo.ble.error.Exception.InvalidStateException) {
            Completable.error(
                WrapperException.BluetoothException(
                    1003,
                    throwable,
                ),
            )
        } else {
            Completable.error(throwable)
        }
    }
}
