/*
 * Pairs a listing's _id with its timezone string, both non-null.
 */
package co.bratezo.igloolibs.model

data class PairingDataListing(val _id: String, val timezone: String)
