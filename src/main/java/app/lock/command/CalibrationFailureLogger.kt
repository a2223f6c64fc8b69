/*
 * Logs a failed calibration send through Timber, then ends the Observable emitter with that same
 * error unless the emitter is already disposed.
 */
package app.lock.command

import timber.log.Timber
import io.reactivex.ObservableEmitter

internal class CalibrationFailureLogger(
    private val emitter: ObservableEmitter<Int>,
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logCalibrationFailure(throwable)

    fun logCalibrationFailure(throwable: Throwable) {
        // Timber.e runs even after disposal; only onError is then skipped.
        Timber.e(throwable, "Failed to send calibration command")
        // Same disposal guard as the error forwarder, so no undeliverable error reaches RxJava's
        // global handler.
        if (!emitter.isDisposed) {
            emitter.onError(throwable)
        }
    }
}
