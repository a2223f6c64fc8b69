package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception
import co.bratezo.igloolibs.error.WrapperException
import io.reactivex.b_2
import io.reactivex.f_2
import io.reactivex.functions.Function

/**
 * Converts [Exception.InvalidStateException] to [WrapperException.BluetoothException]; other errors pass through
 */
internal object BluetoothErrorMapper : Function<Throwable, f_2> {

    override fun apply(t: Throwable): f_2 = t.let { mapBluetoothError(it) }

    /**
     * Only InvalidStateException is wrapped, as BluetoothException code 1003 holding the original;
     * every other throwable reaches b_2.a as it is.
     */
    private fun mapBluetoothError(throwable: Throwable): f_2 {
        return when (throwable) {
            is Exception.InvalidStateException -> b_2.a(
                    WrapperException.BluetoothException(1003, throwable))
            else -> b_2.a(throwable)
        }
    }
}
