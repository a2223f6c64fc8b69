package app.lock.command

import io.reactivex.disposables.Disposable

/**
 * Accepts any Disposable and ignores it; invoking has no effect.
 */
internal object NoOpResultConsumer : (Disposable) -> Unit {

    override fun invoke(disposable: Disposable) = doNothing(disposable)

    fun doNothing(disposable: Disposable) = Unit
}
