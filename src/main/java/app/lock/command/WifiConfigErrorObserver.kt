package app.lock.command

import io.reactivex.ObservableEmitter

/**
 * Logs the throwable at debug level through Timber and then ends the Int emitter with that same
 * error.
 */
class WifiConfigErrorObserver(
    private val emitter: ObservableEmitter<Int>,
) : (Throwable) -> Unit {
    fun onWifiConfigError(e: Throwable) {
        timber.log.Timber.d("Error: $e")
        emitter.onError(e)
    }

    override operator fun invoke(e: Throwable) {
        onWifiConfigError(e)
    }
}
