package co.bratezo.igloolibs.common

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class SafeErrorForwarder<R>(
    private val emitter: ObservableEmitter<R>
): Consumer<Throwable> {

    override fun accept(e: Throwable) = forwardError(e)

    fun forwardError(e: Throwable) {
        // Errors are forwarded only while `isDisposed` returns false; later ones are dropped.
        if (!emitter.isDisposed) {
            emitter.onError(e)
        }
    }
}
