/*
 * Ends an Int emitter with a Bluetooth exception built from the fixed code 708 whenever a mismatch
 * pair arrives; invoke only forwards to onCalibrationMismatch, so both names behave the same.
 */
package app.lock.command

import co.torvoto.core.error.WrapperException
import io.reactivex.ObservableEmitter

class CalibrationErrorEmitter(
    private val emitter: ObservableEmitter<Int>,
) : (Pair<String, Int>) -> Unit {
    fun onCalibrationMismatch(mismatch: Pair<String, Int>) {
        // A disposed emitter would pass the error to RxJava's global handler, so nothing is sent
        // once it is disposed.
        if (!emitter.isDisposed) {
            emitter.onError(WrapperException.BluetoothException(708))
        }
    }

    override operator fun invoke(mismatch: Pair<String, Int>) {
        onCalibrationMismatch(mismatch)
    }
}
