package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception
import io.reactivex.b_2
import io.reactivex.f_2
import io.reactivex.functions.Function

/**
 * Algorithm to keep `pin not found` from stopping the flow when deleting pin
 */
internal object PinNotFoundIgnorer : Function<Throwable, f_2> {

    /**
     * Ignores [Exception.LockPinNotFoundException]
     */
    override fun apply(t: Throwable): f_2 = t.let {
        ignorePinNotFound(it)
    }

    private fun ignorePinNotFound(it: Throwable): f_2 {
        // Other throwables are passed on unchanged, and a pin-not-found held only as a cause is
        // not matched.
        return when (it) {
            is Exception.LockPinNotFoundException -> b_2.a()
            else -> b_2.a(it)
        }
    }
}
