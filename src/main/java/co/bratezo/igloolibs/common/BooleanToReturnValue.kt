/*
 * Wraps each Boolean emission in a ReturnValue holding that same value, so true becomes
 * ReturnValue(true).
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.ReturnValue
import io.reactivex.functions.Function

/**
 * Transform [Boolean] into [ReturnValue]
 */
internal object BooleanToReturnValue : Function<Boolean, ReturnValue<Boolean>> {

    override fun apply(t: Boolean): ReturnValue<Boolean> = t.let {
        wrapBoolean(it)
    }

    /**
     * A new ReturnValue is constructed on every call.
     */
    private fun wrapBoolean(it: Boolean): ReturnValue<Boolean> =
        ReturnValue(it)
}
