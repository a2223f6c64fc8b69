/*
 * Turns a V4 reset result pair into a ResetPinReturn: the first value becomes pinKey and the
 * second becomes timestamp.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Function

internal object ResetPinKeyMapper : Function<Pair<String, String>, ResetPinReturn> {

    override fun apply(t: Pair<String, String>): ResetPinReturn = toResetPinReturn(t)

    fun toResetPinReturn(it: Pair<String, String>): ResetPinReturn = ResetPinReturn(it.first, it.second)
}
