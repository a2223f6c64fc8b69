package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception
import co.bratezo.igloolibs.error.WrapperException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Converts [Exception.InvalidStateException] to [WrapperException.BluetoothException]; other errors pass through
 */
internal object BluetoothErrorMapper : Function<Throwable, CompletableSource> {

    override fun apply(t: Throwable): CompletableSource = t.let { mapBluetoothError(it) }

    /**
     * Only InvalidStateException is wrapped, as BluetoothException code 1003 holding the original;
     * every other throwable reaches Completable.error as it is.
     */
    private fun mapBluetoothError(throwable: Throwable): CompletableSource {
        return when (throwable) {
            is Exception.InvalidStateException -> Completable.error(
                    WrapperException.BluetoothException(1003, throwable))
            else -> Completable.error(throwable)
        }
    }
}
