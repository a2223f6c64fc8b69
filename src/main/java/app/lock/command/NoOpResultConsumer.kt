package app.lock.command

import ah.b_2

/**
 * Accepts any b_2 and ignores it; invoking has no effect.
 */
internal object NoOpResultConsumer : (b_2) -> Unit {

    override fun invoke(disposable: b_2) = doNothing(disposable)

    fun doNothing(disposable: b_2) = Unit
}
