package app.lock.command

import xg.p_2

class CardErrorObserver(
    private val emitter: p_2<ByteArray?>,
) : (Throwable) -> Unit {
    fun onCardError(e: Throwable) {
        // Once disposed, later failures are dropped without reaching onError.
        if (!emitter.isDisposed) {
            emitter.onError(e)
        }
    }

    override operator fun invoke(e: Throwable) {
        onCardError(e)
    }
}
