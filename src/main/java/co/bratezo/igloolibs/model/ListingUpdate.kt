/*
 * Listing update fields, all nullable; unlike Listing, it also carries accessId and an untyped
 * data value.
 */
package co.bratezo.igloolibs.model

data class ListingUpdate(
    val name: String?,
    val city: String?,
    val state: String?,
    val country: String?,
    val countryCode: String?,
    val timezone: String?,
    val accessId: String?,
    val data: Any?,
    val sendPinEmailNumHourBefore: Int?,
    val checkInTime: String?,
    val checkOutTime: String?
)
