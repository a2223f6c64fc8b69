/*
 * Logs failures of the incorrect-PIN limit command through Timber at error level.
 */
package app.lock.command

import timber.log.Timber

internal object SetMaxIncorrectPinsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: setMaxIncorrectPins()")
    }
}
