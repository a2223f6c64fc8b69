/*
 * Describes a provider access record: its channel, an optional user id and optional account
 * details.
 */
package api.user

data class ProviderAccess (
    val _id: String = "",
    val userId: String? = null,
    val channel: String = "",
    val account: ProviderAccessAccountDetails? = null,
)
