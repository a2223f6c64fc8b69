/*
 * Forwards any throwable from a calibration stream to an Int emitter; once the emitter is
 * disposed, the error is dropped rather than sent to RxJava's global handler.
 */
package app.lock.command

import io.reactivex.ObservableEmitter

class CalibrationStreamErrorObserver(
    private val emitter: ObservableEmitter<Int>,
) : (Throwable) -> Unit {
    fun onCalibrationStreamError(e: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(e)
        }
    }

    override operator fun invoke(e: Throwable) {
        onCalibrationStreamError(e)
    }
}
