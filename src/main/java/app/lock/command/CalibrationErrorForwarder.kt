/*
 * Forwards a calibration error to the Observable emitter as onError, but only while the emitter is
 * not disposed.
 */
package app.lock.command

import io.reactivex.ObservableEmitter

internal class CalibrationErrorForwarder(
    private val emitter: ObservableEmitter<Int>,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = onCalibrationError(throwable)

    fun onCalibrationError(throwable: Throwable) {
        // The guard keeps a late error away from RxJava's global error handler after disposal.
        if (!emitter.isDisposed) {
            emitter.onError(throwable)
        }
    }
}
