/*
 * Serializes a UserResponse to a JSON tree with Gson, then deletes the accessToken and secretToken
 * members so that neither appears in the result. asJsonObject throws IllegalStateException if the
 * tree is not a JSON object.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.UserResponse
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.functions.Function

internal object UserResponseJsonConverter : Function<UserResponse, JsonElement> {

    override fun apply(t: UserResponse): JsonElement {
        return toRedactedJson(t)
    }

    private fun toRedactedJson(it: UserResponse): JsonElement {
        val responseElement = Gson()
                .toJsonTree(it)

        responseElement.asJsonObject.remove("accessToken")
        responseElement.asJsonObject.remove("secretToken")

        return responseElement
    }
}
