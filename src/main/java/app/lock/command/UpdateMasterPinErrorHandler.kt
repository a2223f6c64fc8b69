/*
 * Logs master-PIN update failures through Timber, attaching the throwable.
 */
package app.lock.command

import timber.log.Timber

internal object UpdateMasterPinErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: updateMasterPin()")
    }
}
