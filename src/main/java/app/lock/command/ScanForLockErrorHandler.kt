/*
 * Logs failures of the lock scan to Timber, attaching the throwable.
 */
package app.lock.command

import timber.log.Timber

internal object ScanForLockErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: scanForLock()")
    }
}
