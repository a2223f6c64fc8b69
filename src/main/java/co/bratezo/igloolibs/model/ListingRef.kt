/*
 * Compact listing reference; unlike Listing, its timezone here is non-null.
 */
package co.bratezo.igloolibs.model

data class ListingRef(
    val _id: String,
    val timezone: String,
    val name: String
)
