/*
 * Wraps each Boolean result in a ReturnValue, so true becomes ReturnValue(true), with a new
 * wrapper for every item.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.ReturnValue
import io.reactivex.functions.Function

internal object WrapReturnValue : Function<Boolean, ReturnValue<Boolean>> {

    override fun apply(t: Boolean): ReturnValue<Boolean> {
        return wrapValue(t)
    }

    private fun wrapValue(it: Boolean) = ReturnValue(it)
}
