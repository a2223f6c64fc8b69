package app.lock.command

import kn.a_2

internal object UnlockErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        // The error goes to a_2.b only and is not rethrown.
        a_2.b(throwable, "Error: unlock()")
    }
}
