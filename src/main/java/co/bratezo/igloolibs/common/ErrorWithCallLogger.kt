/*
 * Error consumer that logs the method name with parentheses, so "lock" logs "Error: lock()"; the
 * Throwable is not part of the message.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class ErrorWithCallLogger(
        private val methodName: String
) : Consumer<Throwable> {

    override fun accept(t: Throwable?) {
        logError(t)
    }

    private fun logError(e: Throwable?) {
        Timber.e("Error: $methodName()")
    }
}
