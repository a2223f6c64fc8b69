/*
 * Maps a key of any version to its lockName field without checking the key type.
 */
package co.bratezo.igloolibs.common

import co.bratezo.igloolibs.model.MergedKey
import io.reactivex.functions.Function

internal object LockNameMapper : Function<MergedKey, String> {

    override fun apply(t: MergedKey): String = getLockName(t)

    fun getLockName(it: MergedKey): String = it.lockName
}
