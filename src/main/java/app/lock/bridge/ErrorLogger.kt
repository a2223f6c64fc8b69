/*
 * Logs each throwable at error level under the message "Error: " plus the tag fixed at
 * construction.
 */
package app.lock.bridge

import logging.Logger

class ErrorLogger(private val tag: String) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        Logger.error(throwable, "Error: $tag")
    }
}
