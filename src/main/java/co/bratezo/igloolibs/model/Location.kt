/*
 * Place record with required description and timezone, while address parts, including
 * cityFormattedAddress, may be null.
 */
package co.bratezo.igloolibs.model

data class Location(
    val description: String,
    val timezone: String,
    val city: String?,
    val state: String?,
    val cityFormattedAddress: String?,
    val country: String?,
    val countryCode: String?
)
