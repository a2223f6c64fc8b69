/*
 * Ignores the ReturnValue and serializes the key with a new Gson on every call, so each result is
 * a fresh tree that reflects the key's current fields.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.ReturnValue
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.functions.Function

internal class KeyJsonMapper(private val key: MergedKey) : Function<ReturnValue<Int>, JsonElement> {

    override fun apply(t: ReturnValue<Int>): JsonElement = toJson(t)

    fun toJson(it: ReturnValue<Int>): JsonElement = Gson().toJsonTree(key)
}
