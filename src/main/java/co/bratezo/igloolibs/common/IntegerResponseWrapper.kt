/*
 * Boxes an Int result in ReturnValue so an RxJava chain can emit it in the library's return type.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.ReturnValue
import io.reactivex.functions.Function

internal object IntegerResponseWrapper: Function<Int, ReturnValue<Int>> {
    override fun apply(t: Int): ReturnValue<Int> = toReturnValue(t)

    private fun toReturnValue(it: Int): ReturnValue<Int> = ReturnValue(it)
}
