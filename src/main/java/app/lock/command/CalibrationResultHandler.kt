/*
 * Turns calibration notifications into emitter events: failure codes become WrapperException
 * errors that are also logged, and other codes are emitted as values.
 */
package app.lock.command

import co.torvoto.core.error.WrapperException
import co.bratezo.ble.lock.Notification
import timber.log.Timber
import io.reactivex.ObservableEmitter

/**
 * Results 1 and 6 end the emitter with an error; any other result is handed to emitter.onNext.
 */
internal class CalibrationResultHandler(
    private val emitter: ObservableEmitter<Int>,
) : (Notification) -> Unit {

    override fun invoke(notification: Notification) = onCalibrationNotification(notification)

    fun onCalibrationNotification(notification: Notification) {
        // Once disposed, a notification is dropped before any cast or logging happens.
        if (!emitter.isDisposed) {
            // Assumes a Calibration notification with a non-null result; another subtype throws
            // ClassCastException and a null result throws NullPointerException inside this
            // callback.
            val result = (notification as Notification.Calibration).result!!
            when (result) {
                1 -> {
                    val exception = WrapperException.GenericException("Error calibration with result 1")
                    Timber.e(exception, "Error calibration with result 1")
                    // onError terminates the emitter, and isDisposed then reports true, so every
                    // later notification is dropped by the guard above.
                    emitter.onError(exception)
                }
                6 -> {
                    // Result 6 becomes a Bluetooth error carrying code 981 rather than a generic
                    // one.
                    val exception = WrapperException.BluetoothException(981)
                    Timber.e(exception, "Error calibration with result 6")
                    emitter.onError(exception)
                }
                else -> emitter.onNext(result)
            }
        }
    }
}
