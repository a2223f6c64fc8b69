/*
 * Logs the throwable at error level, with a message made of "Error: " and the constructor's tag.
 */
package app.lock.bridge

import logging.Logger

class ErrorLogSink(private val tag: String) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Logger.error(throwable, "Error: $tag")
    }
}
