package app.lock.command

import kn.a_2

/**
 * Error callback for setMaxIncorrectPins(); the fixed message names the failing command.
 */
internal object SetMaxIncorrectPinsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        a_2.b(error, "Error: setMaxIncorrectPins()")
    }
}
