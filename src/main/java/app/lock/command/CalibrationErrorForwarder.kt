package app.lock.command

import xg.p_2

internal class CalibrationErrorForwarder(
    private val emitter: p_2<Int>,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = onCalibrationError(throwable)

    /**
     * The error is dropped once the emitter is disposed.
     */
    fun onCalibrationError(throwable: Throwable) {
        if (!emitter.isDisposed) {
            emitter.onError(throwable)
        }
    }
}
