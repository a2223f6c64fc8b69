package app.lock.command

import io.reactivex.ObservableEmitter

/**
 * Forwards any throwable from a scan stream to a byte-array emitter, and drops it once that
 * emitter is disposed.
 */
class ScanErrorObserver(
    private val emitter: ObservableEmitter<ByteArray?>,
) : (Throwable) -> Unit {
    fun onScanError(e: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(e)
        }
    }

    override operator fun invoke(e: Throwable) {
        onScanError(e)
    }
}
