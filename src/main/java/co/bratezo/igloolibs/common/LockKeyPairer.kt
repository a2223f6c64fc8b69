/*
 * Attaches the V5 lock from the first half of the captured pair to each key-and-JSON result. The
 * pair's second half is ignored, which gives the shape that CommitPairing and KeyLogger take.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import com.google.gson.JsonElement
import io.reactivex.functions.Function

internal class LockKeyPairer(private val lockPair: Pair<MergedLock.V5, *>) : Function<Pair<MergedKey, JsonElement>, Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>> {

    override fun apply(t: Pair<MergedKey, JsonElement>): Pair<MergedLock.V5, Pair<MergedKey, JsonElement>> = pairWithKey(t)

    fun pairWithKey(it: Pair<MergedKey, JsonElement>): Pair<MergedLock.V5, Pair<MergedKey, JsonElement>> = Pair(lockPair.first, it)
}
