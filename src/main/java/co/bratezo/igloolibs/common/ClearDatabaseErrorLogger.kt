/*
 * Error callback for a failed database clear: logs the Throwable, stack trace included, through
 * Timber at error level.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ClearDatabaseErrorLogger : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logClearError(t)
    }

    private fun logClearError(e: Throwable) {
        Timber.e(e, "Failed to clear database on server insecureApi error.")
    }
}
