/*
 * Groups listing payloads under one providerId; both fields are non-null.
 */
package co.bratezo.igloolibs.model

data class ListingProvider(
    val providerId: String,
    val listings: List<ListingProviderPayload>
)
