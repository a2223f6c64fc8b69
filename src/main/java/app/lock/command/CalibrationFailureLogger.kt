package app.lock.command

import kn.a_2
import xg.p_2

internal class CalibrationFailureLogger(
    private val emitter: p_2<Int>,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logCalibrationFailure(throwable)

    fun logCalibrationFailure(throwable: Throwable) {
        // a_2.b runs even after disposal; only onError is then skipped.
        a_2.b(throwable, "Failed to send calibration command")
        if (!emitter.isDisposed) {
            emitter.onError(throwable)
        }
    }
}
