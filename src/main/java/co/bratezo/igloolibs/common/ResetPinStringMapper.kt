/*
 * Wraps a V5 reset result string as pinKey and leaves timestamp null, since no timestamp is
 * returned.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Function

internal object ResetPinStringMapper : Function<String, ResetPinReturn> {

    override fun apply(t: String): ResetPinReturn = toResetPinReturn(t)

    fun toResetPinReturn(it: String): ResetPinReturn = ResetPinReturn(it, null)
}
