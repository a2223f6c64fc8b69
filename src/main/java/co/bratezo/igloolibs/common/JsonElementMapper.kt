/*
 * Converts a LockStatus into a Gson JSON tree using a default Gson instance.
 */
package co.bratezo.igloolibs.common

import app.lock.status.LockStatus
import com.google.gson.Gson
import com.google.gson.JsonElement
import io.reactivex.functions.Function

internal object JsonElementMapper: Function<LockStatus, JsonElement> {
    override fun apply(t: LockStatus): JsonElement = toJsonElement(t)

    /**
     * A new Gson is built on every call.
     */
    private fun toJsonElement(it: LockStatus): JsonElement = Gson().toJsonTree(it)

}
