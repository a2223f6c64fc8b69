package app.lock.bridge

import io.reactivex.disposables.Disposable

/**
 * Subscribe callback that does nothing with the disposable it gets.
 */
class EventHandler(private val tag: String) : (Disposable) -> Unit {

    override fun invoke(disposable: Disposable) {
        // Nothing to do on subscribe.
    }
}
