/*
 * Error consumer that logs only its label at error level through Timber; the received Throwable
 * does not appear in the message.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class ErrorConsumerLogger(
        private val label: String
) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        logError(t)
    }

    private fun logError(e: Throwable) {
        Timber.e("Error: $label")
    }
}
