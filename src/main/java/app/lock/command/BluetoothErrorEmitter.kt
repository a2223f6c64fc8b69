/*
 * Ends a byte-array emitter with a Bluetooth exception built from the fixed code 708; the pair's
 * contents do not change the error, and invoke only forwards to onBluetoothError.
 */
package app.lock.command

import co.torvoto.core.error.WrapperException
import io.reactivex.ObservableEmitter

class BluetoothErrorEmitter(
    private val emitter: ObservableEmitter<ByteArray?>,
) : (Pair<String, Int>) -> Unit {
    fun onBluetoothError(it: Pair<String, Int>) {
        // Once the emitter is disposed, onError would hand the error to RxJava's global error
        // handler, so the error is dropped here instead.
        if (!emitter.isDisposed) {
            emitter.onError(WrapperException.BluetoothException(708))
        }
    }

    override operator fun invoke(it: Pair<String, Int>) {
        onBluetoothError(it)
    }
}
