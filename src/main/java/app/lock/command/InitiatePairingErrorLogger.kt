/*
 * Reports a failed initiatePairing call through Logger.e with the throwable attached.
 */
package app.lock.command

import logging.Logger

internal object InitiatePairingErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e(error, "Error: initiatePairing()")
    }
}
