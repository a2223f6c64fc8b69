/*
 * Logs one fixed debug message for each lock, key and JSON triple it receives. It never reads or
 * changes the value, so the stream passes through unaffected.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import com.google.gson.JsonElement
import io.reactivex.functions.Consumer
import timber.log.Timber

internal object KeyLogger : Consumer<Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>> {

    override fun accept(t: Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>) = logKey(t)

    fun logKey(it: Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>) = Timber.d("Successfully got V5 key from server")
}
