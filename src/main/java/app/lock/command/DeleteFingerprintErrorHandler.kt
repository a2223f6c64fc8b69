/*
 * Logs a failed fingerprint deletion at error level through Timber, including the throwable.
 */
package app.lock.command

import timber.log.Timber

internal object DeleteFingerprintErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: deleteFingerprint()")
    }
}
