package app.lock.command

import co.torvoto.core.error.WrapperException
import xg.b_2
import xg.f_2

internal object InvalidStateErrorMapper : (Throwable) -> f_2 {
    override fun invoke(throwable: Throwable): f_2 {
        // InvalidStateException is wrapped as BluetoothException 1003 with it as cause; others go
        // unwrapped.
        return if (throwable is co.bratezo.ble.error.Exception.InvalidStateException) {
            b_2.w(
                WrapperException.BluetoothException(
                    1003,
                    throwable,
                ),
            )
        } else {
            b_2.w(throwable)
        }
    }
}
