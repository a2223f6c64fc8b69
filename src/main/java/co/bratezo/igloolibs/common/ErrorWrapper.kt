/*
 * Converts a throwable into a typed wrapper error and returns it as an Observable that emits no
 * items and only errors. Each recognised exception type maps to a fixed numeric code. Connection,
 * invalid-state, DfuException and invalid-input errors become BluetoothException. A
 * NoSuchElementException and a status-400 HttpException become HttpException, and a
 * TimeoutException becomes TimeOutException. Anything else, including an HttpException with
 * another status, is emitted unchanged.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception.ConnectionException
import co.bratezo.ble.error.Exception.InvalidInputException
import co.bratezo.ble.error.Exception.InvalidStateException
import co.bratezo.igloolibs.error.WrapperException
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.NoSuchElementException
import java.util.concurrent.TimeoutException
import co.bratezo.igloolibs.error.WrapperException.HttpException

/**
 * Maps low-level errors to [WrapperException]s and emits them as an error [Observable].
 */
internal object ErrorWrapper : Function<Throwable, Observable<Int>> {

    override fun apply(throwable: Throwable): Observable<Int> = wrap(throwable)

    fun wrap(throwable: Throwable): Observable<Int> {
        // The first matching branch wins, so if one of these types extends another, branch order
        // decides its code.
        return when (throwable) {
            is ConnectionException -> {
                WrapperException.BluetoothException(1002, throwable)
            }
            is InvalidStateException -> {
                WrapperException.BluetoothException(1003, throwable)
            }
            is co.bratezo.ble.error.Exception.DfuException -> {
                // The code is 1100 plus the library error code, or 1100 itself when libErrorCode
                // is null; for example, libErrorCode 7 gives 1107.
                WrapperException.BluetoothException(1100 + (throwable.libErrorCode ?: 0), throwable)
            }
            is InvalidInputException -> {
                WrapperException.BluetoothException(1013, throwable)
            }
            is NoSuchElementException -> {
                WrapperException.HttpException(1011, throwable)
            }
            is TimeoutException -> {
                WrapperException.TimeOutException(703, throwable)
            }
            is HttpException -> {
                // Only an HttpException whose `statusCode` is 400 is wrapped; any other passes through
                // unchanged.
                if (throwable.statusCode == 400) {
                    // The HttpException checked above is the imported
                    // WrapperException.HttpException, so the original becomes the cause of a new
                    // one carrying code 1027.
                    WrapperException.HttpException(1027, throwable)
                } else {
                    throwable
                }
            }
            else -> {
                throwable
            }
        }.let { Observable.error<Int>(it) }
    }
}
