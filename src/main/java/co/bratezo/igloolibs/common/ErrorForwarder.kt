/*
 * Relays an upstream error into an ObservableEmitter via tryOnError, which returns without
 * throwing when the emitter is already disposed or terminated.
 */
package co.bratezo.igloolibs.common

import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

internal class ErrorForwarder(
        private val emitter: ObservableEmitter<*>
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        forwardError(t)
    }

    private fun forwardError(e: Throwable) {
        emitter.tryOnError(e)
    }

}
