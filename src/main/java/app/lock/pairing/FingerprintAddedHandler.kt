package app.lock.pairing

import co.bratezo.ble.error.Exception
import co.bratezo.ble.lock.Notification
import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref
import io.reactivex.ObservableEmitter

/**
 * remaining is an IntRef held with the caller, so every notification updates the same count.
 */
class FingerprintAddedHandler(
    private val emitter: ObservableEmitter<Proto.AddFingerprintResponse>,
    private val remaining: Ref.IntRef,
) : Lambda<Unit>(1), (Notification.FingerprintAdded) -> Unit {

    override operator fun invoke(notification: Notification.FingerprintAdded) {
        // A read failure is not passed on as an error; it is only flagged in the response
        val failed = notification.error != null && notification.error !is Exception.LockReadFailureException
        if (failed) {
            emitter.onError(notification.error)
        }
        // Only a successful scan counts towards the remaining scans
        if (notification.error == null) {
            remaining.element--
        }
        // Every notification gets a response. With remaining at 3, a good scan reports 2, and a
        // read failure reports 3 with readError set.
        emitter.onNext(
            Proto.AddFingerprintResponse.newBuilder()
                .setScansRemaining(remaining.element)
                .apply { notification.uid?.let { setUid(it) } }
                .apply { if (notification.error != null) setReadError(true) }
                .build()
        )
    }
}
