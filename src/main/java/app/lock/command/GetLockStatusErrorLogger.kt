package app.lock.command

import kn.a_2

/**
 * Passes the error to a_2.b; it neither rethrows nor maps it.
 */
internal object GetLockStatusErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        a_2.b(throwable, "Error: getLockStatus()")
    }
}
