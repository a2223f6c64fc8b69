/*
 * Immutable listing record in which only _id and name are required and every other field is
 * nullable.
 */
package co.bratezo.igloolibs.model

/**
 * As a data class, it gets value equality and a copy() for changing chosen fields.
 */
data class Listing(
    val _id: String,
    val name: String,
    val timezone: String?,
    val providers: List<Any>?,
    val pictureUrls: List<String>?,
    val lockRefs: List<LockRef>?,
    val city: String?,
    val country: String?,
    val countryCode: String?,
    val state: String?,
    val checkInTime: String?,
    val checkOutTime: String?,
    val sendPinEmailNumHourBefore: Int?
)
