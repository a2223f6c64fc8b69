/*
 * Turns any ReturnValue into the JsonElement given at construction and ignores the value, so the
 * same instance comes out every time.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.ReturnValue
import com.google.gson.JsonElement
import io.reactivex.functions.Function

internal class AccessoryJsonMapper(private val element: JsonElement) : Function<ReturnValue<Int>, JsonElement> {

    override fun apply(t: ReturnValue<Int>): JsonElement = getJson(t)

    fun getJson(it: ReturnValue<Int>): JsonElement = element
}
