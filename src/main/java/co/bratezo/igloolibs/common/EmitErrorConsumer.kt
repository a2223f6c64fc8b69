package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import io.reactivex.p

/**
 * [Consumer] that emits error, but only if [emitter]  is not
 * disposed
 */
internal class EmitErrorConsumer<T>(
    private val emitter: p<T>
) : Consumer<Throwable> {

    /**
     * A null Throwable is not checked here and is passed on as null.
     */
    override fun accept(t: Throwable?) {
        emitError(t)
    }

    private fun emitError(e: Throwable?) {
        // When i_() returns true the error is dropped and nothing else happens.
        if (!emitter.i_()) {
            emitter.a(e)
        }
    }
}
