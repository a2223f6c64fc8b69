package logging

import timber.log.Timber

/**
 * The BLE SDK's log: lines go to Timber, debug lines only while debug logging is on
 * (BleManager.setDebug).
 */
object Logger {

    private var debug = false

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun isDebugEnabled(): Boolean = debug

    fun debug(message: String) {
        if (debug) Timber.d(message)
    }

    fun debug(throwable: Throwable, message: String) {
        if (debug) Timber.d(throwable, message)
    }

    fun log(message: String) {
        debug(message)
    }

    fun info(message: String) {
        Timber.i(message)
    }

    fun warn(message: String) {
        Timber.w(message)
    }

    fun error(throwable: Throwable, message: String) {
        Timber.e(throwable, message)
    }

    fun e(throwable: Throwable, message: String) {
        error(throwable, message)
    }
}
