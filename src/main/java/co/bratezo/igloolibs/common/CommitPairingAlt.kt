/*
 * Commits pairing on the V5 lock in the triple, then re-emits the same triple once the command
 * completes.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import co.bratezo.igloolibs.model.MergedLock
import co.bratezo.igloolibs.util.encodeTimestamp
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.functions.Function

internal object CommitPairingAlt : Function<Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>, Single<Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>>> {

    override fun apply(t: Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>) = commitPairing(t)

    fun commitPairing(it: Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>): Single<Pair<MergedLock.V5, Pair<MergedKey, JsonElement>>> {
        // The current time is encoded and narrowed to Int when apply runs. A failed commit skips
        // Single.just and propagates the error instead.
        return it.first.lock
            .commitPairing(encodeTimestamp(System.currentTimeMillis()).toInt())
            .andThen(Single.just(it))
    }
}
