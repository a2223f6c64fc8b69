/*
 * Identity map over Long: each value is returned unchanged.
 */
package co.bratezo.igloolibs.common

import io.reactivex.functions.Function

internal object LongMapper: Function<Long, Long> {
    override fun apply(t: Long): Long = toLong(t)

    private fun toLong(it: Long): Long = it
}
