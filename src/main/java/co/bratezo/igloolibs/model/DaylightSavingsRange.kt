/*
 * Holds one year's start date, end date and offset as plain integers.
 */
package co.bratezo.igloolibs.model

data class DaylightSavingsRange constructor(
    val start_date: Int,
    val end_date: Int,
    val year: Int,
    val offset: Int
)
