/*
 * Completion Action that logs its label at debug level when run.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Action
import timber.log.Timber

internal class CompleteLogger(
        private val label: String
) : Action {

    override fun run() {
        Timber.d("onComplete: $label")
    }
}
