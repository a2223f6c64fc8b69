package app.lock.command

import kn.a_2

/**
 * Error callback for deleteFingerprint(); the fixed message names the failing command.
 */
internal object DeleteFingerprintErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        a_2.b(error, "Error: deleteFingerprint()")
    }
}
