package app.lock.command

import kn.a_2

internal object CommitPairingErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    /**
     * Side effect only: the error reaches a_2.b and is not rethrown.
     */
    fun logError(throwable: Throwable) {
        a_2.b(throwable, "Error: commitPairing()")
    }
}
