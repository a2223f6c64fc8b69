package app.lock.command

import kn.a_2

/**
 * Error callback for getTime(); the fixed message names the failing command.
 */
internal object GetTimeErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        a_2.b(error, "Error: getTime()")
    }
}
