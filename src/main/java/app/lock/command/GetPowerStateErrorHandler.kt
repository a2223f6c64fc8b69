/*
 * Logs power-state query failures through Timber, passing the throwable for its stack trace.
 */
package app.lock.command

import timber.log.Timber

internal object GetPowerStateErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: getPowerState()")
    }
}
