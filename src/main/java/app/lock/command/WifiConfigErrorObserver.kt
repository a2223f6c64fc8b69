package app.lock.command

import xg.p_2

class WifiConfigErrorObserver(
    private val emitter: p_2<Int>,
) : (Throwable) -> Unit {
    fun onWifiConfigError(e: Throwable) {
        kn.a_2.a("Error: $e")
        // No isDisposed check here, so every error reaching this handler is passed to the emitter.
        emitter.c(e)
    }

    override operator fun invoke(e: Throwable) {
        onWifiConfigError(e)
    }
}
