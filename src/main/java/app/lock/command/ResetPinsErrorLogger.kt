package app.lock.command

import kn.a_2

/**
 * Stateless; every error goes to a_2.b with one fixed message.
 */
internal object ResetPinsErrorLogger : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) = logError(throwable)

    fun logError(throwable: Throwable) {
        a_2.b(throwable, "Error: resetPins()")
    }
}
