package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import io.reactivex.ObservableEmitter

/**
 * [Consumer] that emits error, but only if [emitter]  is not
 * disposed
 */
internal class EmitErrorConsumer<T>(
    private val emitter: ObservableEmitter<T>
) : Consumer<Throwable> {

    /**
     * A null Throwable is not checked here and is passed on as null.
     */
    override fun accept(t: Throwable?) {
        emitError(t)
    }

    private fun emitError(e: Throwable?) {
        // When isDisposed returns true the error is dropped and nothing else happens.
        if (!emitter.isDisposed) {
            emitter.onError(e ?: NullPointerException("onError called with null."))
        }
    }
}
