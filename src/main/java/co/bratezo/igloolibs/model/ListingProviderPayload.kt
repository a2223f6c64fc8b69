/*
 * One listing entry from a provider; data is typed Any, so readers must cast it.
 */
package co.bratezo.igloolibs.model

data class ListingProviderPayload(
    val availableForBinding: Boolean,
    val name: String,
    val data: Any
)
