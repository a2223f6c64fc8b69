/*
 * Holds the optional name, email and picture URL of a provider account; every field defaults to
 * null.
 */
package api.user

data class ProviderAccessAccountDetails (
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String? = null,
    val pictureUrl: String? = null
)
