/*
 * Success consumer that logs its label at debug level, ignoring the emitted value.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class SuccessLogger<T>(
        private val label: String
) : Consumer<T> {

    override fun accept(t: T) {
        Timber.d("Success: $label")
    }
}
