/*
 * Logs its label at debug level for each item; the item itself is ignored.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Consumer
import timber.log.Timber

internal class NextLogger<T>(
        private val label: String
) : Consumer<T> {

    override fun accept(t: T) {
        Timber.d("onNext: $label")
    }

}
