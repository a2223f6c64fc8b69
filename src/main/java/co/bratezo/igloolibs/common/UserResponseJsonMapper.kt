/*
 * Converts a UserResponse into a Gson JSON tree with the accessToken and secretToken members
 * removed; removing an absent member does nothing, and a new Gson is built on each call.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.UserResponse
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.functions.Function

internal object UserResponseJsonMapper : Function<UserResponse, JsonElement> {

    override fun apply(t: UserResponse): JsonElement {
        return toSanitizedJson(t)
    }

    private fun toSanitizedJson(it: UserResponse): JsonElement {
        val responseElement = Gson().toJsonTree(it)
        responseElement.asJsonObject.remove("accessToken")
        responseElement.asJsonObject.remove("secretToken")
        return responseElement
    }
}
