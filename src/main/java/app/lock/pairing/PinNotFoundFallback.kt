package app.lock.pairing

import co.bratezo.ble.error.Exception
import kotlin.jvm.internal.Lambda
import xg.b_2
import xg.f_2

// A missing PIN counts as already done
object PinNotFoundFallback : Lambda<f_2>(1), (Throwable) -> f_2 {
    override operator fun invoke(it: Throwable): f_2 {
        // Only LockPinNotFoundException is absorbed. Any other throwable goes to b_2.w as it came.
        return if (it is Exception.LockPinNotFoundException) {
            b_2.i()
        } else {
            b_2.w(it)
        }
    }
}
