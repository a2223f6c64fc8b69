package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.toWrapperException
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import timber.log.Timber

internal class KeycardWindowCloseErrorHandler<R>(
    private val emitter: ObservableEmitter<R>
) : Consumer<Throwable> {

    override fun accept(e: Throwable) = handleCloseError(e)

    /**
     * Unlike the forwarders, this has no `isDisposed` check; the error is converted with
     * toWrapperException before reaching `emitter.b`.
     */
    fun handleCloseError(e: Throwable) {
        Timber.e(e, "Failed to close keycard registration window.")
        emitter.tryOnError(e.toWrapperException())
    }
}
