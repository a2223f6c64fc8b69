/*
 * Adapts an ErrorListener callback to an RxJava CompletableEmitter: a non-null throwable fails the
 * emitter, and a null one completes it unless already disposed.
 */
package co.bratezo.ble.lock

import app.ble.gatt.ErrorListener
import io.reactivex.CompletableEmitter

internal class CompletionObserver(private val emitter: CompletableEmitter) : ErrorListener {

    override fun onError(throwable: Throwable?) {
        when {
            throwable != null -> emitter.onError(throwable)
            emitter.isDisposed.not() -> emitter.onComplete()
        }
    }
}
