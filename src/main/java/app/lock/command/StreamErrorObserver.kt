package app.lock.command

import io.reactivex.ObservableEmitter

/**
 * Forwards any throwable from a notification stream to a byte-array emitter, and drops it once
 * that emitter is disposed.
 */
class StreamErrorObserver(
    private val emitter: ObservableEmitter<ByteArray?>,
) : (Throwable) -> Unit {
    fun onStreamError(e: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(e)
        }
    }

    override operator fun invoke(e: Throwable) {
        onStreamError(e)
    }
}
