/*
 * Passes a failure to the fingerprint response emitter only while it is not disposed, so an error
 * that arrives after disposal is dropped.
 */
package app.lock.pairing

import co.bratezo.wrapper_plugin.protobuf.Proto
import kotlin.jvm.internal.Lambda
import io.reactivex.ObservableEmitter

class FingerprintErrorHandler(
    private val emitter: ObservableEmitter<Proto.AddFingerprintResponse>,
) : Lambda<Unit>(1), (Throwable) -> Unit {

    override operator fun invoke(throwable: Throwable) {
        if (!emitter.isDisposed) emitter.onError(throwable)
    }
}
