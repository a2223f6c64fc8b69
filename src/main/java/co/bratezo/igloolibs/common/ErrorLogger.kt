/*
 * Error consumer that logs its label at error level; the Throwable, which may be null here, is not
 * included in the message.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class ErrorLogger(
        private val label: String
) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        logError(t)
    }

    private fun logError(e: Throwable?) {
        Timber.e("Error: $label")
    }
}
