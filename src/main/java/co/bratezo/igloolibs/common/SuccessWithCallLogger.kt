/*
 * Completion Action that logs the method name with parentheses, such as "Success: lock()".
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Action
import timber.log.Timber

internal class SuccessWithCallLogger(private val methodName: String) : Action {

    override fun run() {
        Timber.d("Success: $methodName()")
    }
}
