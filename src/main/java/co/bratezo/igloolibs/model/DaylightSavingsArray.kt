package co.bratezo.igloolibs.model

import co.bratezo.ble.lock.c_2

/**
 * ranges and default_offset have no defaults and must both be supplied.
 */
data class DaylightSavingsArray constructor(
    val ranges: Collection<DaylightSavingsRange>,
    val default_offset: Int
) {
    fun getV5Ranges(): Collection<c_2> {
        // Fields are passed as year, start, end, offset, not in declaration order.
        return this.ranges.map { c_2(it.year, it.start_date, it.end_date, it.offset) }
    }

}
