/*
 * Forwards any throwable from a card stream to a byte-array emitter, and drops it once that
 * emitter is disposed.
 */
package app.lock.command

import io.reactivex.ObservableEmitter

class CardErrorObserver(
    private val emitter: ObservableEmitter<ByteArray?>,
) : (Throwable) -> Unit {
    fun onCardError(e: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(e)
        }
    }

    override operator fun invoke(e: Throwable) {
        onCardError(e)
    }
}
