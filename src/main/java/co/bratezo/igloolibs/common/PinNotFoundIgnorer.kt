package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * Algorithm to keep `pin not found` from stopping the flow when deleting pin
 */
internal object PinNotFoundIgnorer : Function<Throwable, CompletableSource> {

    /**
     * Ignores [Exception.LockPinNotFoundException]
     */
    override fun apply(t: Throwable): CompletableSource = t.let {
        ignorePinNotFound(it)
    }

    private fun ignorePinNotFound(it: Throwable): CompletableSource {
        // Other throwables are passed on unchanged, and a pin-not-found held only as a cause is
        // not matched.
        return when (it) {
            is Exception.LockPinNotFoundException -> Completable.complete()
            else -> Completable.error(it)
        }
    }
}
