/*
 * An Action that only writes a debug log line saying the keycard registration window was closed
 * successfully.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Action
import timber.log.Timber

internal object KeycardWindowClosedLogger : Action {

    override fun run() = Unit.apply {
        Timber.d("Successfully closed keycard registration window.")
    }
}
