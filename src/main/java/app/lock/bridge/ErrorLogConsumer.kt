/*
 * Logs any throwable at error level with "Error: " followed by the tag given at construction.
 */
package app.lock.bridge

import logging.Logger

class ErrorLogConsumer(private val tag: String) : (Throwable) -> Unit {

    override fun invoke(err: Throwable) {
        Logger.error(err, "Error: $tag")
    }
}
