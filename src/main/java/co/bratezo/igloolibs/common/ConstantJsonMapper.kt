/*
 * Maps any UserResponse to the constructor's JsonElement. The same instance is returned each time,
 * so changing it affects later results.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.UserResponse
import com.google.gson.JsonElement
import io.reactivex.functions.Function

internal class ConstantJsonMapper(private val element: JsonElement) : Function<UserResponse, JsonElement> {

    override fun apply(t: UserResponse): JsonElement = getJson(t)

    fun getJson(it: UserResponse): JsonElement = element
}
