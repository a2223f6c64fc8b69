/*
 * Logs any throwable it receives at error level through Timber with a fixed message; accept and
 * logError both do this.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ActivityLogErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) = logError(e)

    fun logError(e: Throwable) {
        Timber.e(
            e,
            "Error occurred while trying to submit activity logs in the background after a bluetooth unlock."
        )
    }
}
