/*
 * Turns a failure into an Observable that only signals an error; its Throwable-to-ObservableSource
 * shape fits Rx error-resume operators.
 */
package app.lock.pairing

import co.torvoto.core.error.WrapperException
import co.bratezo.ble.error.Exception
import kotlin.jvm.internal.Lambda
import java.util.NoSuchElementException
import java.util.concurrent.TimeoutException
import io.reactivex.Observable
import io.reactivex.ObservableSource

// Maps lock, lookup, timeout and HTTP failures to wrapper exceptions with numeric codes
object ErrorWrapper : Lambda<ObservableSource<out Int>>(1), (Throwable) -> ObservableSource<out Int> {
    override operator fun invoke(error: Throwable): ObservableSource<out Int> {
        // Held in a var so a when branch can replace it; a throwable of no listed type reaches
        // Observable.error unchanged.
        var exception = error
        // The first matching type wins. A DfuException gets 1100 plus libErrorCode, so 7 gives
        // 1107 and a null code gives 1100. Only HTTP 400 becomes 1027, so a 404 stays the original
        // HttpException.
        when (exception) {
            is Exception.ConnectionException -> exception = WrapperException.BluetoothException(
                1002,
                exception
            )
            is Exception.InvalidStateException -> exception = WrapperException.BluetoothException(
                1003,
                exception
            )
            is Exception.DfuException -> exception =
                WrapperException.BluetoothException(1100 + (exception.libErrorCode ?: 0), exception)
            is Exception.InvalidInputException -> exception = WrapperException.BluetoothException(
                1013,
                exception
            )
            is NoSuchElementException -> exception = WrapperException.HttpException(1011, exception)
            is TimeoutException -> exception = WrapperException.TimeOutException(703, exception)
            is retrofit2.HttpException -> exception =
                if (exception.code() == 400) WrapperException.HttpException(
                    1027,
                    exception
                ) else exception
        }
        // No Int is ever emitted; subscribers receive only the wrapped or original error.
        return Observable.error(exception)
    }
}
