/*
 * Reports a failed disconnect call through Logger.e with the throwable attached.
 */
package app.lock.command

import logging.Logger

internal object DisconnectErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e(error, "Error: disconnect()")
    }
}
