/*
 * Groups daylight savings ranges with a default offset and converts them to DaylightSavings
 * objects.
 */
package co.bratezo.igloolibs.model

import app.lock.status.DaylightSavings

data class DaylightSavingsArray constructor(
    val ranges: Collection<DaylightSavingsRange>,
    val default_offset: Int
) {
    /**
     * Keeps the ranges' order and passes year, start date, end date and offset in that order.
     */
    fun getV5Ranges(): Collection<DaylightSavings> {
        return this.ranges.map { DaylightSavings(it.year, it.start_date, it.end_date, it.offset) }
    }

}
