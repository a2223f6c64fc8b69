/*
 * Completion callback that logs, at info level, that the database clear succeeded.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Action
import timber.log.Timber

internal object ClearDatabaseLogger : Action {

    override fun run() {
        Timber.i("Cleared database despite server insecureApi error.")
    }
}
