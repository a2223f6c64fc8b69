/*
 * Optional name, email and picture fields, each defaulting to null when absent.
 */
package co.bratezo.igloolibs.model

data class ProviderAccessAccountDetails(
        val firstName: String? = null,
        val lastName: String? = null,
        val email: String? = null,
        val pictureUrl: String? = null
)
