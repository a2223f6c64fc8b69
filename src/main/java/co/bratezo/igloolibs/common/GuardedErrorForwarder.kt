package co.bratezo.igloolibs.common

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class GuardedErrorForwarder<R>(
    private val emitter: ObservableEmitter<R>
) : Consumer<Throwable> {

    override fun accept(e: Throwable) = forwardError(e)

    fun forwardError(e: Throwable) {
        // An error is passed on only while `isDisposed` returns false, else it is discarded.
        if (!emitter.isDisposed) {
            emitter.onError(e)
        }
    }
}
