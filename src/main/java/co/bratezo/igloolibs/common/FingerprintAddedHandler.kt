/*
 * Turns FingerprintAdded lock notifications into JSON scan-status updates, counting down the
 * remaining scans in an IntRef shared with its creator. Errors other than LockReadFailureException
 * fail the emitter; a LockReadFailureException still emits a status with readError true but leaves
 * the count unchanged. A notification carrying a uid ends the stream.
 */
package co.bratezo.igloolibs.common

import co.bratezo.ble.error.Exception
import co.bratezo.ble.lock.Notification
import com.google.gson.JsonObject
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class FingerprintAddedHandler(
        private val emitter: ObservableEmitter<JsonObject>,
        private val counter: Ref.IntRef
) : Consumer<Notification> {

    override fun accept(t: Notification) {
        handleFingerprintAdded(t)
    }

    private fun handleFingerprintAdded(notification: Notification) {
        // Any other Notification subtype throws ClassCastException.
        val fingerprintAdded = (notification as Notification.FingerprintAdded)

        if (fingerprintAdded.error != null && fingerprintAdded.error !is Exception.LockReadFailureException) {
            emitter.tryOnError(fingerprintAdded.error!!)
        }

        if (fingerprintAdded.error == null) {
            // A clean read starting from a count of 3 emits scansRemaining 2.
            counter.element--
        }

        if (!emitter.isDisposed) {
            emitter.onNext(
                    ScanStatusJsonFactory.buildScanStatus(
                            scansRemaining = counter.element,
                            readError = fingerprintAdded.error != null,
                            uid = fingerprintAdded.uid
                    )
            )
        }

        if (fingerprintAdded.uid != null)
            emitter.onComplete()
    }
}
