/*
 * Asks a V5 lock for its status and turns the result into a JSON tree through JsonElementMapper.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.error.WrapperException
import co.bratezo.igloolibs.model.MergedLock
import com.google.gson.JsonElement
import io.reactivex.functions.Function
import io.reactivex.Single
import java.util.Random

internal object LockStatusJsonMapper: Function<MergedLock, Single<JsonElement>> {

    override fun apply(t: MergedLock): Single<JsonElement> = getLockStatusJson(t)

    private fun getLockStatusJson(accessory: MergedLock): Single<JsonElement> {
        // A V4 lock throws OperationNotSupported from apply before any lock call is made.
        val version = if (accessory is MergedLock.V5) accessory
        else throw WrapperException.OperationNotSupported("Not supported on V4 locks.")

        // A fresh random id is drawn for each status request and passed to getLockStatus.
        val randId = Math.abs(Random().nextInt())
        return version.lock.getLockStatus(randId).map(JsonElementMapper)
    }
}
