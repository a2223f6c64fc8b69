/*
 * Logs failures of the common-settings write through Timber, with the throwable.
 */
package app.lock.command

import timber.log.Timber

internal object SetCommonSettingsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.e(error, "Error: setCommonSettings()")
    }
}
