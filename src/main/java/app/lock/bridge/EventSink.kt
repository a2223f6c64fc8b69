package app.lock.bridge

import io.reactivex.disposables.Disposable

/**
 * Subscribe callback that neither keeps nor disposes the disposable.
 */
class EventSink(private val tag: String) : (Disposable) -> Unit {

    override fun invoke(disposable: Disposable) {
        // Nothing to do on subscribe.
    }
}
