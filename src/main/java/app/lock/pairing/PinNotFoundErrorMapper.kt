package app.lock.pairing

import co.bratezo.ble.error.Exception
import kotlin.jvm.internal.Lambda
import io.reactivex.Completable
import io.reactivex.CompletableSource

// A missing PIN counts as already done
object PinNotFoundErrorMapper : Lambda<CompletableSource>(1), (Throwable) -> CompletableSource {
    override operator fun invoke(it: Throwable): CompletableSource {
        // Only LockPinNotFoundException is absorbed. Any other throwable goes to Completable.error as it came.
        return if (it is Exception.LockPinNotFoundException) {
            Completable.complete()
        } else {
            Completable.error(it)
        }
    }
}
