/*
 * Profile record linking an id, an optional user, a channel and optional account details, with
 * defaults on every field so it can be built with no arguments.
 */
package co.bratezo.igloolibs.model

data class ProviderAccess(
        val _id: String = "",
        val userId: String? = null,
        val channel: String = "",
        val account: ProviderAccessAccountDetails? = null
)
